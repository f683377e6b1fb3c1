/*
 * Wraps the local user table and the login and verification-code requests, and reports network
 * results to the caller's Handler as Messages. The constructor opens the database once.
 * getUserInfo, saveUserInfo and loginout then read, insert and clear UserEntity rows. Each request
 * method builds its URL through BaseRequestUrl and funnels into xRequestOnThread, whose request
 * code decides whether a reply is parsed by UserParserJson into a Bundle or forwarded raw.
 */
package com.eldero.android.product.base.user.model;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.eldero.android.product.config.BaseConfig;
import com.eldero.android.product.config.BaseRequestUrl;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class UserBlf {

    public static boolean isLogin = false;
    /**
     * These codes double as Message.what for code replies, so their values must differ from
     * LOGIN_ACTION; otherwise a code reply would be parsed as a login.
     */
    public static int USER_PHONECODE = 333;
    public static int USER_MAILCODE = 444;

    private Context context;
    private Handler handler;
    private DbManager db;
    private DbManager.DaoConfig dbconfig;


    public UserBlf(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;

        dbconfig = new DbManager.DaoConfig()
                .setDbName(BaseConfig.DB_NAME)
                .setDbVersion(BaseConfig.DB_VERSION)
                .setAllowTransaction(true)
                .setDbUpgradeListener(null);
        try {
            // A DbException is only printed, so construction never fails on a database error.
            db = x.getDb(dbconfig);
        } catch (DbException e) { // xUtils 3.8 declares it
            e.printStackTrace();
        }
    }

    /**
     * 取当前登录用户的用户信息
     */
    public UserEntity getUserInfo() {
        UserEntity userInfoEntity = null;
        try {
            // Returns the first stored row, or null when the table is empty or the query fails;
            // loginout clears the whole table, so after it the next saved row is the one returned.
            userInfoEntity = db.selector(UserEntity.class).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return userInfoEntity;
    }

    /**
     * 存用户user表信息
     *
     * @param userInfoEntity
     */
    public void saveUserInfo(UserEntity userInfoEntity) {
        try {
            // save inserts a new row rather than updating one with the same key.
            db.save(userInfoEntity);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 登出步骤
     *
     * @param type 表示方式
     */
    public void loginout(String type) {
        try {
            // Deletes every UserEntity row.
            db.delete(UserEntity.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * 登录的网络请求
     *
     * @param username
     * @param password
     * @param usertype
     */
    public void requestLogin(String username, String password, String usertype) {
        // The credentials go into the URL built by BaseRequestUrl, and the request is posted under
        // LOGIN_ACTION so that its reply is parsed as a login.
        String url = BaseRequestUrl.getInstance().getLogintUrl(username, password, usertype);
        RequestParams params = new RequestParams(url);
        xRequestOnThread(params, BaseConfig.MineTag.LOGIN_ACTION);
    }

    /**
     * 获取手机验证码的网络请求
     *
     * @param phonenum
     */
    public void requestPhoneCode(String phonenum) {
        // Spaces are stripped first, so " 138 0013 " is requested as "1380013".
        String requestUrl = BaseRequestUrl.getInstance().getPhoneCode(trim(phonenum));
        RequestParams params = new RequestParams(requestUrl);
        xRequestOnThread(params, USER_PHONECODE);
    }

    /**
     * 获取邮箱验证码的请求
     *
     * @param mailnum
     */
    public void requestMailCode(String mailnum) {
        String requestUrl = BaseRequestUrl.getInstance().getMailCode(trim(mailnum));
        RequestParams params = new RequestParams(requestUrl);
        xRequestOnThread(params, USER_MAILCODE);
    }


    public void xRequestOnThread(RequestParams params, final int requestCode) {
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String successJson) {
                UserParserJson userParserJson = new UserParserJson(context);
                // A login reply becomes a LOGIN_SUCCESS message even when the server refused the
                // login. The Bundle then carries only "message", and it is null if parsing threw,
                // so the handler must check its contents.
                if (requestCode == BaseConfig.MineTag.LOGIN_ACTION) {
                    Bundle bundle = userParserJson.parseLogin(successJson);
                    Message msg = new Message();
                    msg.what = BaseConfig.MineTag.LOGIN_SUCCESS;
                    msg.obj = bundle;
                    handler.sendMessage(msg);
                } else {
                    // 验证码请求：把服务端的回复交给 handler
                    Message msg = new Message();
                    // Other codes pass the raw JSON string, with what set to the request code, and
                    // leave parsing to the handler.
                    msg.what = requestCode;
                    msg.obj = successJson;
                    handler.sendMessage(msg);
                }


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Every request code reports a transport error the same way: what is LOGIN_FAIL
                // and obj is a fixed string.
                Message message = new Message();
                message.obj = "登录失败";
                message.what = BaseConfig.MineTag.LOGIN_FAIL;
                handler.sendMessage(message);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    // 去除字符串中所有空格
    public String trim(String str) {
        // trim removes leading and trailing whitespace and control characters, then replaceAll
        // drops each remaining ASCII space. Tabs inside the string stay, and a null argument
        // throws NullPointerException.
        return str.trim().replaceAll(" ", "");
    }
}
