/*
 * Holds a signed-in citizen or legal-person user as a row of the xUtils table user and serializes
 * it to JSON for other code to read. Each field maps to a column, nearly all of the same name;
 * loginType maps to the lowercase column logintype. Most fields have only setters, with getters
 * for loginname, realname, type and uuid. SDKtoString writes every field except id under its Java
 * field name, so the JSON key is loginType, not the column name.
 */
package com.eldero.android.product.base.user.model;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 公民/法人登录用户（jisloginsecurity.do 的 member）
 */
@Table(name = "user")
public class UserEntity implements Serializable {
    /**
     * autoGen lets the database assign this primary key, so callers never set it; it has no
     * accessor and is left out of the JSON.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "cardid")
    private String cardid;
    @Column(name = "isauth")
    private String isauth;
    @Column(name = "loginname")
    private String loginname;
    /**
     * The column is lowercase logintype, while the field and its JSON key are loginType.
     */
    @Column(name = "logintype")
    private String loginType;
    @Column(name = "newname")
    private String newname;
    @Column(name = "phone")
    private String phone;
    @Column(name = "mobile")
    private String mobile;
    @Column(name = "address")
    private String address;
    @Column(name = "realname")
    private String realname;
    @Column(name = "result")
    private String result;
    @Column(name = "sessionid")
    private String sessionid;
    @Column(name = "sundata")
    private String sundata;
    @Column(name = "ticket")
    private String ticket;
    @Column(name = "token")
    private String token;
    /**
     * In the account tests this reads "1" after a citizen login and "2" after a legal-person
     * login.
     */
    @Column(name = "type")
    private String type;
    @Column(name = "uuid")
    private String uuid;
    @Column(name = "email")
    private String email;

    public void setCardid(String cardid) {
        this.cardid = cardid;
    }

    public void setIsauth(String isauth) {
        this.isauth = isauth;
    }

    public String getLoginname() {
        return loginname;
    }

    public void setLoginname(String loginname) {
        this.loginname = loginname;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setNewname(String newname) {
        this.newname = newname;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public void setSundata(String sundata) {
        this.sundata = sundata;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * 供网页桥读取的用户信息（JSON，键同 member）
     */
    public String SDKtoString() {
        // JSONObject.put with a null value removes the key, so any field never set is missing from
        // the output rather than written as null.
        JSONObject json = new JSONObject();
        try {
            json.put("cardid", cardid);
            json.put("isauth", isauth);
            json.put("loginname", loginname);
            json.put("loginType", loginType);
            json.put("newname", newname);
            json.put("phone", phone);
            json.put("mobile", mobile);
            json.put("address", address);
            json.put("realname", realname);
            json.put("result", result);
            json.put("sessionid", sessionid);
            json.put("sundata", sundata);
            json.put("ticket", ticket);
            json.put("token", token);
            json.put("type", type);
            json.put("uuid", uuid);
            json.put("email", email);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
