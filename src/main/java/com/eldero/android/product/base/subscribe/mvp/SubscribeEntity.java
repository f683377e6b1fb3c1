/*
 * Holds the resource row type, which serves both as the parsed server record and as the local
 * table row. parse builds a bean from JSON with only server fields set. keepLocal then copies the
 * local key and the user-owned fields, so a save refreshes the server data without losing them.
 * setMine marks a bean as subscribed at a given position.
 */
package com.eldero.android.product.base.subscribe.mvp;

import org.json.JSONObject;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 可订阅栏目。本地保存全部栏目，ismine=1 为当前用户已订阅（按 mineorder 排），topid 非 0 为置顶（越大越靠前）。
 */
public class SubscribeEntity {

    @Table(name = "subscribe_resource")
    public static class ResourceBean {
        /**
         * keepLocal copies this from the local row, so a later saveOrUpdate updates that row
         * instead of adding another.
         */
        @Column(name = "id", isId = true, autoGen = true)
        private int id;
        @Column(name = "resourceid")
        private String resourceid;
        @Column(name = "resourcename")
        private String resourcename;
        @Column(name = "classid")
        private String classid;
        @Column(name = "resourcetype")
        private String resourcetype;
        @Column(name = "commontype")
        private String commontype;
        @Column(name = "hudongtype")
        private String hudongtype;
        @Column(name = "hudongurl")
        private String hudongurl;
        @Column(name = "islogin")
        private String islogin;
        @Column(name = "bannerid")
        private String bannerid;
        @Column(name = "weibotype")
        private String weibotype;
        @Column(name = "issearch")
        private String issearch;
        /**
         * Not set by parse. It stays 0 until copied from a local row or written by the presenter.
         */
        @Column(name = "topid")
        private int topid;
        @Column(name = "ismine")
        private int ismine;
        // 在我的订阅中的先后（订阅的先后）
        @Column(name = "mineorder")
        private int mineorder;

        public static ResourceBean parse(JSONObject o) {
            ResourceBean bean = new ResourceBean();
            // optString turns missing fields into empty strings.
            bean.resourceid = o.optString("resourceid");
            bean.resourcename = o.optString("resourcename");
            bean.classid = o.optString("classid");
            bean.resourcetype = o.optString("resourcetype");
            bean.commontype = o.optString("commontype");
            bean.hudongtype = o.optString("hudongtype");
            bean.hudongurl = o.optString("hudongurl");
            bean.islogin = o.optString("islogin");
            bean.bannerid = o.optString("bannerid");
            bean.weibotype = o.optString("weibotype");
            // 点击时按整数读取，缺省为 0
            bean.issearch = o.optString("issearch").matches("-?\\d+") ? o.optString("issearch") : "0";
            return bean;
        }

        /** 沿用本地已有记录的主键、订阅与置顶状态 */
        public void keepLocal(ResourceBean local) {
            // Only these four fields come from the local row. Every server field keeps its freshly
            // parsed value.
            id = local.id;
            topid = local.topid;
            ismine = local.ismine;
            mineorder = local.mineorder;
        }

        public String getResourceid() {
            return resourceid;
        }

        public String getResourcename() {
            return resourcename;
        }

        public String getClassid() {
            return classid;
        }

        public String getResourcetype() {
            return resourcetype;
        }

        public String getCommontype() {
            return commontype;
        }

        public String getHudongtype() {
            return hudongtype;
        }

        public String getHudongurl() {
            return hudongurl;
        }

        public String getIslogin() {
            return islogin;
        }

        public String getBannerid() {
            return bannerid;
        }

        public String getWeibotype() {
            return weibotype;
        }

        public String getIssearch() {
            return issearch;
        }

        public int getTopid() {
            return topid;
        }

        public int getMineorder() {
            return mineorder;
        }

        /** 设为已订阅，排在我的订阅第 mineorder 位 */
        public void setMine(int mineorder) {
            // Changes the bean only in memory; the caller must save it for the change to persist.
            this.ismine = 1;
            this.mineorder = mineorder;
        }
    }
}
