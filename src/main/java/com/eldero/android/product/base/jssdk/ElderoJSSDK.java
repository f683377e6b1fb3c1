/*
 * Exposes the saved login info to web pages. addBridge registers an instance under NAME, and pages
 * call getUserInfo to read the string stored in shared preferences. Until initJSSDK has run, every
 * answer is an empty string.
 */
package com.eldero.android.product.base.jssdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * 网页 JS 桥：页面通过 window.ElderoJSSDK 取得已登录用户（LoginFragment 存于 user_info/userinfo）。
 */
public class ElderoJSSDK {

    public static final String NAME = "ElderoJSSDK";
    private static Context context;

    public static void initJSSDK(Context ctx) {
        // Using the application context when there is one keeps this static field from holding an
        // activity.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    /** 给网页加上桥 */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public static void addBridge(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new ElderoJSSDK(), NAME);
    }

    /** 已登录用户的信息串，未登录时为空串 */
    @JavascriptInterface
    public String getUserInfo() {
        if (context == null) {
            return "";
        }
        return context.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("userinfo", "");
    }
}
