/*
 * Keeps logged-in users in the shared xUtils database, posts login, registration, profile-update
 * and verification-code requests, and runs third-party authorization through ShareSDK. Results
 * return through a RequestCallback rather than a Handler. Success passes null, except after
 * authorization, which hands over a filled UserInfoEntity. Login decodes its reply straight into
 * UserInfoEntity and saves it on success, while registration and code requests share
 * xRequestOnThread, which reads raw JSON by request code. Stored rows are keyed by a type value,
 * and both getUserInfo and loginout select rows by it.
 */
package com.eldero.android.product.base.user.mvp;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.eldero.android.platform.base.BaseApplication;
import com.eldero.android.platform.utils.SPUtils;
import com.eldero.android.product.R;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.config.BaseConfig;
import com.eldero.android.product.config.BaseRequestUrl;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.common.util.MD5;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class UserModel{
    private DbManager mDbManager;
    /**
     * Request codes that tell xRequestOnThread how to read a reply; phone and mail codes share
     * USER_CODE because their replies are handled identically.
     */
    private static int USER_REGISTER = 2;
    private static int USER_CODE = 3;

    public UserModel() {
        try {
            // Uses the application-wide daoConfig, so it opens the same database as other users of
            // MyApplication.daoConfig; a DbException is only printed.
            mDbManager = x.getDb(MyApplication.daoConfig);
        } catch (DbException e) { // xUtils 3.8 declares it
            e.printStackTrace();
        }
    }


    /**
     * 查询已登录用户
     */
    public UserInfoEntity getUserInfo() {
        // A missing preference reads as "1".
        String logintype = (String) SPUtils.get("login_type","1");
        UserInfoEntity userInfoEntity = null;
        try {
            // login_type picks which stored type values count as logged in: "1" matches type "1",
            // "2" matches 0, "3" matches 2 to 5, and "4" matches 1 to 5. Any other value, or no
            // match, returns null, and with several matches only the first row is returned.
            if("1".equals(logintype)){
                userInfoEntity = mDbManager.selector(UserInfoEntity.class).where("type","=",logintype).findFirst();
            }else if("2".equals(logintype)){
                userInfoEntity = mDbManager.selector(UserInfoEntity.class).where("type","=",0).findFirst();
            }else if("3".equals(logintype)){
                userInfoEntity = mDbManager.selector(UserInfoEntity.class).where("type","in", new int[]{2,3,4,5}).findFirst();
            }else if("4".equals(logintype)){
                userInfoEntity = mDbManager.selector(UserInfoEntity.class).where("type","in", new int[]{1,2,3,4,5}).findFirst();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return userInfoEntity;
    }


    /**
     * 保存登录成功用户信息
     *
     * @param userInfoEntity
     */
    public void saveUserInfo(UserInfoEntity userInfoEntity) {
        try {
            // saveOrUpdate updates the row with the same primary key instead of adding a second
            // one.
            mDbManager.saveOrUpdate(userInfoEntity);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * 登出删除数据和弹出授权
     *
     * @param type
     */
    public void loginout(String type) {
        try {
            // Only rows of the given type are removed. Types "3" and "4" stop here, "2" and "5"
            // also look up the QQ and WeChat platforms, and any other type leaves platform null.
            mDbManager.delete(UserInfoEntity.class, WhereBuilder.b("type", "=", type));
            Platform platform = null;
            if("3".equals(type) || "4".equals(type)){
                return;
            }else if("2".equals(type)){
                platform = ShareSDK.getPlatform(QQ.NAME);
            }else if("5".equals(type)){
                platform = ShareSDK.getPlatform(Wechat.NAME);
            }
            if (platform != null){
                // Cookie removal is requested only while the platform holds a valid authorization.
                if(platform.isAuthValid()){
                    ShareSDK.removeCookieOnAuthorize(true);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录的网络请求
     */
    public void requestLogin(String loginid, String password, String type, final UserConstract.RequestCallback callback) {
        String requestUrl = BaseRequestUrl.getInstance().getUserLoginUrl();
        RequestParams params = new RequestParams(requestUrl);
        params.addBodyParameter("siteid", "1");
        params.addBodyParameter("clienttype", BaseConfig.CLIENTTYPE);
        params.addBodyParameter("uuid", BaseConfig.UUID);
        params.addBodyParameter("version", "3.6.1");
        params.addBodyParameter("loginid", loginid);
        // The password goes out as its MD5 hex digest.
        params.addBodyParameter("password", MD5.md5(password));
        params.addBodyParameter("type", type);
        // One Date feeds both fields: uniquecode is its millisecond value t, and tokenuuid is the
        // MD5 of t, a fixed string and the UUID joined in that order. Both calls read the same
        // Date object, so they see the same t.
        Date date=new Date();
        params.addBodyParameter("uniquecode", ""+date.getTime());
        params.addBodyParameter("tokenuuid", MD5.md5(date.getTime() + "YOUR_TOKEN_SALT" + BaseConfig.UUID));
        // The generic type makes xUtils convert the body into a UserInfoEntity before onSuccess
        // runs.
        x.http().post(params, new Callback.CommonCallback<UserInfoEntity>() {
            @Override
            public void onSuccess(UserInfoEntity result) {
                String loginResult = result.getResult();
                // Only a result of exactly "true" stores the user; success passes null, so callers
                // read the saved user through getUserInfo.
                if (loginResult != null && "true".equals(loginResult)) {
                    saveUserInfo(result);
                    callback.requestSuccessed(null);
                } else {
                    callback.requestFailed(result.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Any onError call reports the localized login-failed text.
                callback.requestFailed(BaseApplication.getContext().getResources().getString(R.string.user_login_fail));
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * 注册的网络请求
     */
    public void requestRegister(UserInfoEntity userInfoEntity, boolean isRegister, final UserConstract.RequestCallback callback) {
        String requestUrl;
        // isRegister chooses between the register and update endpoints; both get the same body.
        if(isRegister){
            requestUrl = BaseRequestUrl.getInstance().getUserRegisterUrl();
        }else{
            requestUrl = BaseRequestUrl.getInstance().getUserUpdateUrl();
        }
        RequestParams params = new RequestParams(requestUrl);
        params.addBodyParameter("siteid", "1");
        params.addBodyParameter("clienttype", BaseConfig.CLIENTTYPE);
        params.addBodyParameter("uuid", BaseConfig.UUID);
        params.addBodyParameter("version", "3.6.1");
        params.addBodyParameter("loginid", userInfoEntity.getLoginid());
        params.addBodyParameter("type", userInfoEntity.getType());
        params.addBodyParameter("name", userInfoEntity.getName());
        params.addBodyParameter("headurl", userInfoEntity.getHeadUrl());
        params.addBodyParameter("phone", userInfoEntity.getPhone());
        // The password is posted as the entity holds it, with no hashing here, and phonecode
        // carries the entity's verification code.
        params.addBodyParameter("password", userInfoEntity.getPassword());
        params.addBodyParameter("phonecode", userInfoEntity.getCode());
        params.addBodyParameter("email", userInfoEntity.getEmail());
        Date date=new Date();
        // Uses the same timestamp pairing as requestLogin.
        params.addBodyParameter("uniquecode", ""+date.getTime());
        params.addBodyParameter("tokenuuid", MD5.md5(date.getTime() + "YOUR_TOKEN_SALT" + BaseConfig.UUID));
        xRequestOnThread(params, USER_REGISTER, callback);
    }


    /**
     * 获取手机验证码的网络请求
     */
    public void requestPhoneCode(String phonenum, UserConstract.RequestCallback callback) {
        String requestUrl = BaseRequestUrl.getInstance().getPhoneCode(phonenum);
        RequestParams params = new RequestParams(requestUrl);
        xRequestOnThread(params, USER_CODE, callback);
    }

    /**
     * 获取邮箱验证码的请求
     */
    public void requestMailCode(String mailnum, UserConstract.RequestCallback callback) {
        String requestUrl = BaseRequestUrl.getInstance().getMailCode(mailnum);
        RequestParams params = new RequestParams(requestUrl);
        xRequestOnThread(params, USER_CODE, callback);
    }


    /**
     * Only USER_REGISTER and USER_CODE replies reach a callback from onSuccess; any other code
     * gets none.
     */
    private void xRequestOnThread(RequestParams params, final int requestCode, final UserConstract.RequestCallback callback) {
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (USER_REGISTER == requestCode) {
                    try {
                        // A register reply fails with the server's "message" text, which is ""
                        // when absent; unparsable JSON falls back to the localized register-failed
                        // text.
                        JSONObject jsonObject = new JSONObject(result);
                        String regResult = jsonObject.optString("result", "");
                        String regMsg = jsonObject.optString("message", "");
                        if (regResult != null && "true".equals(regResult)) {
                            callback.requestSuccessed(null);
                        } else {
                            callback.requestFailed(regMsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.requestFailed(BaseApplication.getContext().getResources().getString(R.string.user_register_fail));
                    }
                } else if (USER_CODE == requestCode) {
                    try {
                        // A code reply ignores the server's message and uses the localized
                        // code-failed text for any failure.
                        String codeResult = new JSONObject(result).optString("result", "");
                        if (codeResult != null && "true".equals(codeResult)) {
                            callback.requestSuccessed(null);
                        } else {
                            callback.requestFailed(BaseApplication.getContext().getResources().getString(R.string.user_gain_code_fail));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.requestFailed(BaseApplication.getContext().getResources().getString(R.string.user_gain_code_fail));
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Transport errors report register-failed for registration and the generic
                // data-error text for code requests.
                if(requestCode==USER_REGISTER){
                    callback.requestFailed(BaseApplication.getContext().getResources().getString(R.string.user_register_fail));
                }else{
                    callback.requestFailed(BaseApplication.getContext().getResources().getString(R.string.data_error));
                }
            }
            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }



    //授权操作
    public void authorPlatform(String platformName, final String type,final UserConstract.RequestCallback callback){
        // Cookies of any earlier valid authorization are cleared before the listener is attached
        // and authorization starts.
        Platform platform = ShareSDK.getPlatform(platformName);
        if(platform.isAuthValid()){
            ShareSDK.removeCookieOnAuthorize(true);
        }
        platform.SSOSetting( false) ;
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onCancel(Platform platform, int action) {
                callback.requestFailed("取消授权");
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                // On completion, the platform's stored user id, "nickname" and icon become
                // loginid, name and headUrl, tagged with the caller's type; cancel and error
                // report fixed texts.
                UserInfoEntity userInfoEntity = new UserInfoEntity();
                userInfoEntity.setLoginid(platform.getDb().getUserId());
                userInfoEntity.setName(platform.getDb().get("nickname"));
                userInfoEntity.setHeadUrl(platform.getDb().getUserIcon());
                userInfoEntity.setType(type);
                callback.requestSuccessed(userInfoEntity);
            }

            @Override
            public void onError(Platform platform, int action, Throwable t) {
                callback.requestFailed("授权失败");
            }
        });
        // authorize runs after the listener is attached, so the result reaches that listener.
        platform.authorize();
    }
}
