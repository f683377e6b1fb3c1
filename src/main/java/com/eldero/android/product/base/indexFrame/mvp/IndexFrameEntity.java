/*
 * Parses the channel list response into a success flag, a message and a list of channels. It also
 * defines the channel record, which the xUtils annotations map to a local table row. Channel
 * fields are copied inline inside parse, and a missing field becomes an empty string or 0.
 */
package com.eldero.android.product.base.indexFrame.mvp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 频道接口(first.do)的返回: {"result":"true","list":[{channelid,name,type,resourceid,commontype,bannerid,issearch,firstpic}]}
 */
public class IndexFrameEntity {

    private String result;
    private String message;
    /**
     * Starts empty, so getList is non-null even when the response has no list.
     */
    private List<ChannelsBean> list = new ArrayList<>();

    /**
     * Throws JSONException only when the text is not a JSON object or a list entry is not an
     * object; every other problem falls back to a default.
     */
    public static IndexFrameEntity parse(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        IndexFrameEntity entity = new IndexFrameEntity();
        entity.result = object.optString("result");
        entity.message = object.optString("message");
        JSONArray array = object.optJSONArray("list");
        // The array null check in the loop condition skips the loop when "list" is missing or is
        // not an array.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            // A new bean per entry, so the id field stays at 0 after parsing.
            ChannelsBean bean = new ChannelsBean();
            bean.channelid = item.optString("channelid");
            bean.name = item.optString("name");
            bean.type = item.optString("type");
            bean.resourceid = item.optString("resourceid");
            bean.commontype = item.optString("commontype");
            bean.bannerid = item.optString("bannerid");
            // optInt with default 0, so a missing or non-numeric issearch becomes 0.
            bean.issearch = item.optInt("issearch", 0);
            bean.firstpic = item.optString("firstpic");
            entity.list.add(bean);
        }
        return entity;
    }

    public boolean isSuccess() {
        // Case-sensitive; a JSON boolean true also passes, because optString renders it as "true".
        return "true".equals(result);
    }

    public String getMessage() {
        return message;
    }

    public List<ChannelsBean> getList() {
        return list;
    }

    /**
     * 一个频道(首页底部的一个tab)。type决定页面, 见FragmentFactory。
     */
    @Table(name = "index_channels")
    public static class ChannelsBean implements Serializable {
        // 自增id, 保存的先后即频道顺序
        @Column(name = "id", isId = true)
        private int id;
        /**
         * Channel key as given in the response; optString makes it an empty string when missing.
         */
        @Column(name = "channelid")
        private String channelid;
        @Column(name = "name")
        private String name;
        /**
         * Kept as the raw string from the response; nothing here checks its value.
         */
        @Column(name = "type")
        private String type;
        @Column(name = "resourceid")
        private String resourceid;
        @Column(name = "commontype")
        private String commontype;
        @Column(name = "bannerid")
        private String bannerid;
        @Column(name = "issearch")
        private int issearch;
        /**
         * Read-only here: only parse sets it, and there is no setter.
         */
        @Column(name = "firstpic")
        private String firstpic;

        public String getChannelid() {
            return channelid;
        }

        public void setChannelid(String channelid) {
            this.channelid = channelid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getResourceid() {
            return resourceid;
        }

        public void setResourceid(String resourceid) {
            this.resourceid = resourceid;
        }

        public String getCommontype() {
            return commontype;
        }

        public void setCommontype(String commontype) {
            this.commontype = commontype;
        }

        public String getBannerid() {
            return bannerid;
        }

        public void setBannerid(String bannerid) {
            this.bannerid = bannerid;
        }

        public int getIssearch() {
            return issearch;
        }

        public void setIssearch(int issearch) {
            this.issearch = issearch;
        }

        public String getFirstpic() {
            return firstpic;
        }
    }
}
