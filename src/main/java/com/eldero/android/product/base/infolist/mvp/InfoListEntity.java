/*
 * Maps info list entries between the server's JSON and a local table named infolist. parseList
 * turns a JSON array into InfoEntity objects through readJson. The presenter then stamps each
 * entry with its resource id and read mark before saving it, and the list screens read the same
 * rows back. Fields filled by the server and fields kept only locally sit side by side in each
 * entry.
 */
package com.eldero.android.product.base.infolist.mvp;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 信息列表实体；InfoEntity 按栏目(resourceid)存入本地库，已读标记随之保存。
 */
public class InfoListEntity {

    /** Parses the "list" array of an infolist.do style answer. */
    public static List<InfoEntity> parseList(JSONArray array) {
        // A null array yields an empty list, never null. Elements that are not JSON objects are
        // skipped, so an array holding an object, a number and an object gives two entries.
        List<InfoEntity> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o != null) {
                list.add(new InfoEntity().readJson(o));
            }
        }
        return list;
    }

    @Table(name = "infolist")
    public static class InfoEntity implements Serializable {
        /**
         * Local row key generated by the database on save. readJson never sets it, and it is not
         * the server's entry id.
         */
        @Column(name = "id", isId = true, autoGen = true)
        private int id;
        /**
         * Server id of the entry; the presenter matches stored rows by this value to carry over
         * read marks and to count new entries.
         */
        @Column(name = "infoid")
        private String infoId;
        /**
         * Column the local queries filter on. The presenter overwrites it with the requested
         * resource id before saving, whatever the JSON said.
         */
        @Column(name = "resourceid")
        private String resourceId;
        @Column(name = "resname")
        private String resName;
        @Column(name = "infotitle")
        private String infotitle;
        @Column(name = "titlesubtext")
        private String titleSubtext;
        /**
         * Kept as the raw server string; it is never parsed as a date here.
         */
        @Column(name = "time")
        private String time;
        @Column(name = "source")
        private String source;
        @Column(name = "infotype")
        private String infoType;
        @Column(name = "poitype")
        private String poitype;
        @Column(name = "listtype")
        private String listType;
        @Column(name = "imageurl")
        private String imageurl;
        // 视频地址
        @Column(name = "url")
        private String url;
        // 外链地址：非空时条目以网页打开
        @Column(name = "linkurl")
        private String linkurl;
        @Column(name = "audiourl")
        private String audiourl;
        @Column(name = "audiotime")
        private String audiotime;
        @Column(name = "tagname")
        private String tagname;
        @Column(name = "tagcolor")
        private String tagcolor;
        /**
         * optInt yields 0 when the key is missing or is not a number, so a missing count shows as
         * zero.
         */
        @Column(name = "commentcount")
        private int commentcount;
        /**
         * Local queries sort by topid and then by orderid, both descending, so entries with a
         * higher topId come first.
         */
        @Column(name = "topid")
        private int topId;
        @Column(name = "orderid")
        private int orderId;
        /**
         * readJson never sets this field. A freshly parsed entry therefore stays unread until the
         * presenter copies the mark from a stored row with the same infoid.
         */
        @Column(name = "read")
        private boolean read;
        // 音频播放中的行（不入库）
        public boolean isVideoShow;

        /** Fills this entry from a JSON object whose keys are the lowercase property names. */
        public InfoEntity readJson(JSONObject o) {
            // optString yields an empty string when a key is missing, so text fields read here are
            // never null. id and read keep whatever they held before.
            infoId = o.optString("infoid");
            resourceId = o.optString("resourceid");
            resName = o.optString("resname");
            infotitle = o.optString("infotitle");
            titleSubtext = o.optString("titlesubtext");
            time = o.optString("time");
            source = o.optString("source");
            infoType = o.optString("infotype");
            poitype = o.optString("poitype");
            listType = o.optString("listtype");
            imageurl = o.optString("imageurl");
            url = o.optString("url");
            linkurl = o.optString("linkurl");
            audiourl = o.optString("audiourl");
            audiotime = o.optString("audiotime");
            tagname = o.optString("tagname");
            tagcolor = o.optString("tagcolor");
            commentcount = o.optInt("commentcount");
            topId = o.optInt("topid");
            orderId = o.optInt("orderid");
            // Returning this lets parseList create, fill and add an entry in one expression.
            return this;
        }

        /**
         * Accessors only; none of them checks or converts the value it stores.
         */
        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public String getInfoId() { return infoId; }
        public void setInfoId(String infoId) { this.infoId = infoId; }
        public String getResourceId() { return resourceId; }
        public void setResourceId(String resourceId) { this.resourceId = resourceId; }
        public String getResName() { return resName; }
        public void setResName(String resName) { this.resName = resName; }
        public String getInfotitle() { return infotitle; }
        public void setInfotitle(String infotitle) { this.infotitle = infotitle; }
        public String getTitleSubtext() { return titleSubtext; }
        public void setTitleSubtext(String titleSubtext) { this.titleSubtext = titleSubtext; }
        public String getTime() { return time; }
        public void setTime(String time) { this.time = time; }
        public String getSource() { return source; }
        public void setSource(String source) { this.source = source; }
        public String getInfoType() { return infoType; }
        public void setInfoType(String infoType) { this.infoType = infoType; }
        public String getPoitype() { return poitype; }
        public void setPoitype(String poitype) { this.poitype = poitype; }
        public String getListType() { return listType; }
        public void setListType(String listType) { this.listType = listType; }
        public String getImageurl() { return imageurl; }
        public void setImageurl(String imageurl) { this.imageurl = imageurl; }
        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url; }
        public String getLinkurl() { return linkurl; }
        public void setLinkurl(String linkurl) { this.linkurl = linkurl; }
        public String getAudiourl() { return audiourl; }
        public void setAudiourl(String audiourl) { this.audiourl = audiourl; }
        public String getAudiotime() { return audiotime; }
        public void setAudiotime(String audiotime) { this.audiotime = audiotime; }
        public String getTagname() { return tagname; }
        public void setTagname(String tagname) { this.tagname = tagname; }
        public String getTagcolor() { return tagcolor; }
        public void setTagcolor(String tagcolor) { this.tagcolor = tagcolor; }
        public int getCommentcount() { return commentcount; }
        public void setCommentcount(int commentcount) { this.commentcount = commentcount; }
        public int getTopId() { return topId; }
        public void setTopId(int topId) { this.topId = topId; }
        public int getOrderId() { return orderId; }
        public void setOrderId(int orderId) { this.orderId = orderId; }
        public boolean isRead() { return read; }
        public void setRead(boolean read) { this.read = read; }
    }
}
