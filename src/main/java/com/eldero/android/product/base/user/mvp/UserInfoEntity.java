/*
 * Carries a phone, email or third-party user in both directions: as request input (loginid, type,
 * password, code), as the parsed login reply, and as a row of the xUtils table userinfo. Only the
 * fields marked with Column are stored; password, code, result and message live on the object
 * alone. loginid is the primary key and is not generated, so it must be set before saving, and
 * rows are looked up by it.
 */
package com.eldero.android.product.base.user.mvp;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.http.annotation.HttpResponse;

/**
 * 手机/邮箱/第三方登录的用户，login.do 的应答由 UserInfoParser 解析
 */
@Table(name = "userinfo")
@HttpResponse(parser = UserInfoParser.class)
public class UserInfoEntity {
    /**
     * Holds a phone number, mail address or third-party id; the tests find rows such as "qq_user"
     * and "wechat_user" by this value.
     */
    @Column(name = "loginid", isId = true)
    private String loginid;
    @Column(name = "name")
    private String name;
    /**
     * The column is named headurl, the same key UserInfoParser reads from the reply.
     */
    @Column(name = "headurl")
    private String headUrl;
    @Column(name = "phone")
    private String phone;
    @Column(name = "email")
    private String email;
    /**
     * The tests expect "1" for phone accounts, "2" for the QQ account and "5" for the WeChat
     * account.
     */
    @Column(name = "type")
    private String type;

    // 只用于请求和应答，不入库
    private String password;
    private String code;
    /**
     * result and message come only from the reply through UserInfoParser, and nothing stores them.
     */
    private String result;
    private String message;

    public String getLoginid() {
        return loginid;
    }

    public void setLoginid(String loginid) {
        this.loginid = loginid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
