/*
 * Turns the login reply JSON into a Bundle for the Handler used by UserBlf. On success the Bundle
 * carries a UserEntity under "userInfoEntity", on a refused login only the server's "message", and
 * on any parsing failure the method returns null.
 */
package com.eldero.android.product.base.user.model;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

public class UserParserJson {

    private Context context;

    public UserParserJson(Context context) {
        this.context = context;
    }



    public Bundle parseLogin(String json) {
        Bundle bundle = null;
        try {
            bundle = new Bundle();
            JSONObject jsonObject = new JSONObject(json);

            // optString gives "" for a missing key, so only the exact text "true" counts as
            // success; {"result":"false","message":"x"} yields a Bundle holding message "x".
            String result = jsonObject.optString("result");

            UserEntity userEntity = new UserEntity();
            if ("true".equals(result)) {
                // Each field is copied from the nested "member" object, and missing fields become
                // "". The entity's result comes from member, not from the top level.
                JSONObject item = jsonObject.optJSONObject("member");
                userEntity.setCardid(item.optString("cardid"));
                userEntity.setIsauth(item.optString("isauth"));
                userEntity.setLoginname(item.optString("loginname"));
                userEntity.setLoginType(item.optString("loginType"));
                userEntity.setNewname(item.optString("newname"));
                userEntity.setPhone(item.optString("phone"));
                userEntity.setMobile(item.optString("mobile"));
                userEntity.setAddress(item.optString("address"));
                userEntity.setRealname(item.optString("realname"));
                userEntity.setResult(item.optString("result"));
                userEntity.setSessionid(item.optString("sessionid"));
                userEntity.setSundata(item.optString("sundata"));
                userEntity.setTicket(item.optString("ticket"));
                userEntity.setToken(item.optString("token"));
                userEntity.setType(item.optString("type"));
                userEntity.setUuid(item.optString("uuid"));
                userEntity.setEmail(item.optString("email"));
            } else {
                // 未取到用户：带回服务端的提示
                bundle.putString("message", jsonObject.optString("message"));
                return bundle;
            }
            bundle.putSerializable("userInfoEntity", userEntity);
        } catch (Exception e) {
            e.printStackTrace();
            // A missing "member" on a true result makes item null, and the resulting exception
            // lands here, so callers get null rather than a partial Bundle.
            bundle = null;
        }
        return bundle;
    }


}
