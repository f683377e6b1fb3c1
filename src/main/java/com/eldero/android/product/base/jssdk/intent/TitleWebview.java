/*
 * Shows a web page inside the app, with a title bar; the title and the page address both come from
 * the intent extras. The JS bridge is attached so the page can read the login info.
 */
package com.eldero.android.product.base.jssdk.intent;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.product.R;
import com.eldero.android.product.base.jssdk.ElderoJSSDK;

import org.xutils.view.annotation.ViewInject;

/**
 * 带标题的网页：extras "webviewurl"、"title"；返回先退网页历史，没有历史再关闭。
 */
public class TitleWebview extends BaseActivity<BasePresenter> {

    @ViewInject(R.id.title_webview)
    private WebView webView;

    @Override
    protected int getContentViewId() {
        return R.layout.title_webview;
    }

    @Override
    public void setPresenter() {
    }

    @Override
    protected void initView() {
        String title = getIntent().getStringExtra("title");
        topTitleTv.setText(title == null ? "" : title);
        // A plain WebViewClient keeps link clicks inside this WebView instead of handing them to
        // an outside browser, which gives the back handling below a history to walk.
        webView.setWebViewClient(new WebViewClient());
        ElderoJSSDK.addBridge(webView);
    }

    @Override
    protected void initData() {
        String url = getIntent().getStringExtra("webviewurl");
        // Without the extra, nothing is loaded and the page stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
