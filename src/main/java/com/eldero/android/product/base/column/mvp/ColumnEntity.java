/*
 * Parses the column list response into a success flag, a message and a list of columns. It also
 * defines the column record, which the xUtils table annotations map to a local database row. Every
 * field is read with an opt* lookup, so missing keys become empty strings or 0 instead of
 * throwing. Only text that is not a JSON object, or a list entry that is not an object, throws
 * JSONException. The same ResourceEntity objects pass from parsing to the database, the presenter
 * and the list views.
 */
package com.eldero.android.product.base.column.mvp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 栏目接口(chancates.do / cates.do)的返回: {"result":"true","list":[{resourceid,resourcename,...}]}
 */
public class ColumnEntity {

    /**
     * isSuccess compares this with the string "true"; any other value, including an absent key,
     * means failure.
     */
    private String result;
    private String message;
    /**
     * Starts empty rather than null, so getList never returns null even when the response has no
     * list.
     */
    private List<ResourceEntity> list = new ArrayList<>();

    public static ColumnEntity parse(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        ColumnEntity entity = new ColumnEntity();
        entity.result = object.optString("result");
        entity.message = object.optString("message");
        JSONArray array = object.optJSONArray("list");
        // The null check sits in the loop condition, so an absent or non-array "list" yields an
        // empty list instead of an error.
        for (int i = 0; array != null && i < array.length(); i++) {
            entity.list.add(ResourceEntity.parse(array.getJSONObject(i)));
        }
        return entity;
    }

    public boolean isSuccess() {
        // Case-sensitive match; a JSON boolean true also passes, because optString renders it as
        // "true".
        return "true".equals(result);
    }

    public String getMessage() {
        return message;
    }

    public List<ResourceEntity> getList() {
        return list;
    }

    /**
     * 一个栏目。本地按频道保存(channelid), 用户的显示状态(isshow "1"/"0")和顺序(orderid)。
     */
    @Table(name = "column_resource")
    public static class ResourceEntity implements Serializable {
        /**
         * Primary key of the row; parse leaves it at 0.
         */
        @Column(name = "id", isId = true)
        private int id;
        /**
         * The presenter overwrites this with the requested channel before saving, so all channels
         * share one table and are told apart by this column.
         */
        @Column(name = "channelid")
        private String channelid;
        /**
         * Used to match a freshly loaded column with its stored copy, and to target single-row
         * updates of show flag and order.
         */
        @Column(name = "resourceid")
        private String resourceId;
        @Column(name = "resourcename")
        private String resourceName;
        @Column(name = "resourcetype")
        private String resourceType;
        @Column(name = "commontype")
        private String commonType;
        @Column(name = "hudongtype")
        private String hudongType;
        @Column(name = "hudongurl")
        private String hudongUrl;
        @Column(name = "islogin")
        private String islogin;
        @Column(name = "bannerid")
        private String bannerid;
        @Column(name = "weibotype")
        private String weibotype;
        /**
         * Read with optInt and a default of 0, so a missing or non-numeric value becomes 0.
         */
        @Column(name = "issearch")
        private int issearch;
        @Column(name = "cateimgurl")
        private String cateimgUrl;
        /**
         * Sort key for the column queries; after a reorder the presenter renumbers shown columns
         * 1..n, and parse defaults a missing value to 0.
         */
        @Column(name = "orderid")
        private int orderid;
        /**
         * The presenter queries this with "0" for hidden and "1" for shown, so a row holding any
         * other string matches neither query.
         */
        @Column(name = "isshow")
        private String isShow;

        /**
         * Copies one list item field by field; unlike the outer parse it cannot throw, because
         * every lookup has a default.
         */
        public static ResourceEntity parse(JSONObject item) {
            ResourceEntity e = new ResourceEntity();
            // The response's own channelid is kept here only until the presenter replaces it with
            // the requested channel in keep.
            e.channelid = item.optString("channelid");
            e.resourceId = item.optString("resourceid");
            e.resourceName = item.optString("resourcename");
            e.resourceType = item.optString("resourcetype");
            e.commonType = item.optString("commontype");
            e.hudongType = item.optString("hudongtype");
            e.hudongUrl = item.optString("hudongurl");
            e.islogin = item.optString("islogin");
            e.bannerid = item.optString("bannerid");
            e.weibotype = item.optString("weibotype");
            e.issearch = item.optInt("issearch", 0);
            e.cateimgUrl = item.optString("cateimgurl");
            e.orderid = item.optInt("orderid", 0);
            // 未给出时默认显示
            e.isShow = item.optString("isshow", "1");
            return e;
        }

        public String getChannelid() {
            return channelid;
        }

        public void setChannelid(String channelid) {
            this.channelid = channelid;
        }

        public String getResourceId() {
            return resourceId;
        }

        public void setResourceId(String resourceId) {
            this.resourceId = resourceId;
        }

        public String getResourceName() {
            return resourceName;
        }

        public void setResourceName(String resourceName) {
            this.resourceName = resourceName;
        }

        public String getResourceType() {
            return resourceType;
        }

        public void setResourceType(String resourceType) {
            this.resourceType = resourceType;
        }

        public String getCommonType() {
            return commonType;
        }

        public void setCommonType(String commonType) {
            this.commonType = commonType;
        }

        public String getHudongType() {
            return hudongType;
        }

        public void setHudongType(String hudongType) {
            this.hudongType = hudongType;
        }

        public String getHudongUrl() {
            return hudongUrl;
        }

        public void setHudongUrl(String hudongUrl) {
            this.hudongUrl = hudongUrl;
        }

        public String getIslogin() {
            return islogin;
        }

        public void setIslogin(String islogin) {
            this.islogin = islogin;
        }

        public String getBannerid() {
            return bannerid;
        }

        public void setBannerid(String bannerid) {
            this.bannerid = bannerid;
        }

        public String getWeibotype() {
            return weibotype;
        }

        public void setWeibotype(String weibotype) {
            this.weibotype = weibotype;
        }

        public int getIssearch() {
            return issearch;
        }

        public void setIssearch(int issearch) {
            this.issearch = issearch;
        }

        public String getCateimgUrl() {
            return cateimgUrl;
        }

        public int getOrderid() {
            return orderid;
        }

        public void setOrderid(int orderid) {
            this.orderid = orderid;
        }

        public String getIsShow() {
            return isShow;
        }

        public void setIsShow(String isShow) {
            this.isShow = isShow;
        }
    }
}
