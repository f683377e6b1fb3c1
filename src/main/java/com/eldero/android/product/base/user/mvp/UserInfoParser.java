/*
 * Lets xUtils turn the raw login reply text into a UserInfoEntity. The entity class names this
 * parser in its HttpResponse annotation, and parse copies each reply key into the matching setter.
 * The request hooks do nothing.
 */
package com.eldero.android.product.base.user.mvp;

import org.json.JSONObject;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

import java.lang.reflect.Type;

/**
 * 把 login.do 的应答解析成 UserInfoEntity
 */
public class UserInfoParser implements ResponseParser<String> {

    @Override
    public void beforeRequest(UriRequest request) {
    }

    @Override
    public void afterRequest(UriRequest request) {
    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
        // new JSONObject throws on text that is not a JSON object, and that error passes to the
        // xUtils caller.
        JSONObject json = new JSONObject(result);
        UserInfoEntity entity = new UserInfoEntity();
        // optString returns an empty string for a missing key, so absent fields become empty
        // strings, never null.
        entity.setResult(json.optString("result"));
        entity.setMessage(json.optString("message"));
        entity.setLoginid(json.optString("loginid"));
        entity.setName(json.optString("name"));
        entity.setHeadUrl(json.optString("headurl"));
        entity.setPhone(json.optString("phone"));
        entity.setEmail(json.optString("email"));
        entity.setType(json.optString("type"));
        return entity;
    }
}
