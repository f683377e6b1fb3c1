/*
 * Phone-account login screen that also offers QQ and WeChat sign-in and links to registration and
 * password recovery. An RxBinding combineLatest over the account and password fields enables the
 * login button only while the account has exactly 11 characters and the password is non-empty.
 * Each login path shows a progress dialog and hands off to the presenter, and the results arrive
 * through successed, failed and showInputError, each of which dismisses the dialog. A callback
 * registered on ListenerManager in initData finishes this screen and is cleared again in
 * onDestroy.
 */
package com.eldero.android.product.base.user.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.platform.utils.StringUtils;
import com.eldero.android.platform.widget.EditTextWithDelete;
import com.eldero.android.product.R;
import com.eldero.android.product.base.user.mvp.UserConstract;
import com.eldero.android.product.base.user.mvp.UserPresenter;
import com.eldero.android.product.listener.ListenerManager;
import com.jakewharton.rxbinding.widget.RxTextView;

import org.xutils.view.annotation.ViewInject;

import rx.Observable;

public class UserGroupLogin extends BaseActivity<UserConstract.Presenter>implements UserConstract.View {

    @ViewInject(R.id.user_login_account)
    private EditTextWithDelete accountEdit;

    @ViewInject(R.id.user_login_password)
    private EditTextWithDelete passwordEdit;

    @ViewInject(R.id.user_login_btn)
    private Button loginBtn;

    /**
     * Replaced on every login attempt; onResume also dismisses it, so a dialog left open while
     * another screen or app was in front does not stay up.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected int getContentViewId() {
        return R.layout.user_group_login;
    }

    @Override
    protected void initView() {
        topTitleTv.setText(getString(R.string.user_login_title));

        setTextWatcher();
    }

    private void setTextWatcher(){
        Observable<CharSequence> observableAccount = RxTextView.textChanges(accountEdit);
        Observable<CharSequence> observablePass = RxTextView.textChanges(passwordEdit);

        // combineLatest emits only after both fields have emitted, and textChanges emits the
        // current text on subscribe, so the button state is set at once; an 11-character account
        // with password "a" enables login, while 10 characters disables it.
        Observable.combineLatest(observableAccount, observablePass, (account, password) -> {
            return account.length() == 11 && password.length() > 0;
        }).compose(bindToLifecycle()).subscribe(aBoolean -> {
            loginBtn.setEnabled(aBoolean);
            loginBtn.setBackgroundResource(aBoolean? R.drawable.general_btn_selector : R.drawable.user_btn_unclickable_selector);
        });
    }

    public void loginClick(View view){
        mProgressDialog = ProgressDialog.show(this, "", getString(R.string.please_wait));
        // Touching outside only closes the dialog; nothing here cancels the presenter request.
        mProgressDialog.setCanceledOnTouchOutside(true);
        //用户账号登录
        presenter.requestLogin("1");
    }

    public void qqClick(View view){
        platformLogin(QQ.NAME, "2");
    }

    public void wechatClick(View view){
        try{
            // getPackageInfo throws NameNotFoundException when the WeChat package is absent, so
            // the catch below shows the same message as the null check.
            PackageInfo pi = this.getPackageManager().getPackageInfo("com.tencent.mm",0);
            if(pi == null){
                Toast.makeText(getApplicationContext(), "您当前手机暂无安装微信客户端！", Toast.LENGTH_SHORT).show();
            }else {
                platformLogin(Wechat.NAME, "5");
            }
        }catch (Exception e){
            Toast.makeText(getApplicationContext(), "您当前手机暂无安装微信客户端！", Toast.LENGTH_SHORT).show();
        }
    }

    //第三方平台登录
    private void platformLogin(String platformName, String type){
        mProgressDialog = ProgressDialog.show(this, "", getString(R.string.please_wait));
        mProgressDialog.setCanceledOnTouchOutside(true);
        // The dialog shown above is dismissed in onResume as well as in the result callbacks, so
        // coming back from the platform's authorisation screen clears it.
        presenter.authorPlatform(platformName, type);
    }

    public void updatepassClick(View view){
        // The account must pass StringUtils.isPhone before recovery opens; its text is then passed
        // on as the "phoneStr" extra to UserPhoneRegisterOne.
        if(!StringUtils.isPhone(getAccount())){
            showInputError();
        }else{
            startActivity(new Intent(this, UserPhoneRegisterOne.class).putExtra("phoneStr", getAccount()));
        }
    }

    public void registerClick(View view){
        // Opens the same screen as recovery but without the "phoneStr" extra.
        startActivity(new Intent(this, UserPhoneRegisterOne.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mProgressDialog != null){
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void initData() {
        // Registers a callback that finishes this screen; UserCommonUpdatePass calls
        // ListenerManager.userNotify after a successful password reset.
        ListenerManager.INSTANCE.setUserListener(()-> finish());
    }

    @Override
    protected void onDestroy() {
        // The shared listener must not keep this closed screen.
        ListenerManager.INSTANCE.setUserListener(null);
        super.onDestroy();
    }

    @Override
    public String getAccount() {
        return accountEdit.getText().toString();
    }

    @Override
    public String getPassword() {
        return passwordEdit.getText().toString();
    }

    @Override
    public String getNickname() {
        // Login needs no nickname or code, so this getter and getCode return null, unlike the
        // empty nickname in UserCommonUpdatePass.
        return null;
    }

    @Override
    public String getCode() {
        return null;
    }

    @Override
    public void showInputError() {
        if(mProgressDialog != null){
            mProgressDialog.dismiss();
        }
        Toast.makeText(getApplicationContext(), getString(R.string.user_phone_error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showCode(String msg) {

    }

    @Override
    public void successed() {
        mProgressDialog.dismiss();
        finish();
    }

    @Override
    public void failed(String msg) {
        mProgressDialog.dismiss();

        // A null or empty message closes the dialog without a toast.
        if(msg != null && !"".equals(msg)){
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setPresenter() {
        this.presenter = new UserPresenter();
    }
}
