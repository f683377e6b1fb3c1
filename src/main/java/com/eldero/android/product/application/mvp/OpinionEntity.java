/*
 * Holds one feedback entry parsed from a JSON object. fromJson uses optString, so a missing key
 * becomes an empty string rather than null or an exception; the getters only return those fields.
 */
package com.eldero.android.product.application.mvp;

import org.json.JSONObject;

/**
 * 一条意见反馈（feedback/list.do 的列表项）
 */
public class OpinionEntity {

    private String content;
    private String createtime;
    private String reply;

    public static OpinionEntity fromJson(JSONObject json) {
        OpinionEntity entity = new OpinionEntity();
        entity.content = json.optString("content");
        entity.createtime = json.optString("createtime");
        entity.reply = json.optString("reply");
        return entity;
    }

    public String getContent() {
        return content;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getReply() {
        return reply;
    }
}
