/*
 * Runs a third-party social login screen. Tapping a platform button shows a progress dialog and
 * passes the platform name and a type code to a UserPresenter, which reports back through
 * successed or failed. A target activity class name and a bundle, both read from the launching
 * intent, decide where a successful login goes next. With no target the screen just finishes. Here
 * the credential getters return null and the input-error and code callbacks do nothing.
 */
package com.eldero.android.product.base.user.activity;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.product.R;
import com.eldero.android.product.base.user.mvp.UserConstract;
import com.eldero.android.product.base.user.mvp.UserPresenter;

public class UserSocialLogin extends BaseActivity<UserConstract.Presenter> implements UserConstract.View{

    /**
     * Created by platformLogin and dismissed by successed and failed, so both callbacks rely on a
     * login having been started first.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Class name resolved inside this app's package when a login succeeds; null or empty means
     * nothing is opened.
     */
    private String tragetName;
    private Bundle tragetBundle;
    @Override
    protected int getContentViewId() {
        return R.layout.user_social_login;
    }

    @Override
    protected void initView() {
        topTitleTv.setText(R.string.user_login_title);
    }

    @Override
    protected void initData() {
        // Both extras may be null when the caller passed none, and only successed reads them.
        tragetName = getIntent().getStringExtra("tragetName");
        tragetBundle = getIntent().getBundleExtra("tragetBundle");
    }

    @Override
    public void setPresenter() {
        presenter = new UserPresenter();
    }

    public void qqClick(View view) {
        // The second argument is a type code passed through unchanged to the presenter, "2" here
        // and "5" for the other platform.
        platformLogin(QQ.NAME,"2");
    }

    public void wechatClick(View view) {
        try {
            // getPackageInfo throws NameNotFoundException for an absent package, so the catch
            // branch is the usual path for a missing client; the null check covers a null return.
            PackageInfo packageInfo = getPackageManager().getPackageInfo("com.tencent.mm", 0);
            if (packageInfo == null) {
                Toast.makeText(getApplicationContext(), "您当前手机暂无安装微信客户端！", Toast.LENGTH_SHORT).show();
            } else {
                platformLogin(Wechat.NAME,"5");
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "您当前手机暂无安装微信客户端！", Toast.LENGTH_SHORT).show();
        }
    }

    private void platformLogin(String platformName, String type){
        mProgressDialog = ProgressDialog.show(this, "", getString(R.string.please_wait));
        // Touching outside closes only the dialog, and the presenter's later callback still calls
        // dismiss on it.
        mProgressDialog.setCanceledOnTouchOutside(true);
        presenter.authorPlatform(platformName,type);
    }

    @Override
    public String getAccount() {
        return null;
    }

    @Override
    public String getPassword() {
        return null;
    }

    @Override
    public String getNickname() {
        return null;
    }

    @Override
    public String getCode() {
        return null;
    }

    @Override
    public void showInputError() {

    }

    @Override
    public void showCode(String msg) {

    }

    @Override
    public void successed() {
        mProgressDialog.dismiss();
        // The original bundle is forwarded under the same key, and finish runs whether or not a
        // target was started.
        if(tragetName != null && !"".equals(tragetName)){
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(getPackageName(),tragetName));
            intent.putExtra("tragetBundle", tragetBundle);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void failed(String msg) {
        mProgressDialog.dismiss();
        // A null or empty message closes the dialog without a toast, and the screen stays open for
        // another attempt.
        if(msg != null && !"".equals(msg)){
            Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_SHORT).show();
        }
    }
}
