/*
 * Phone-and-password login screen. The login button is enabled only while the account is 11
 * characters long and the password is non-empty. A click opens a progress dialog and calls
 * presenter.requestLogin. The view-contract callbacks close that dialog and then either finish the
 * screen or show a toast. The register and forgot-password links both open UserPhoneRegisterOne,
 * and the second passes the account as "phoneStr" only when it passes a phone check. A shared
 * ListenerManager user listener finishes this screen and is cleared in onDestroy.
 */
package com.eldero.android.product.base.user.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.platform.utils.StringUtils;
import com.eldero.android.platform.widget.EditTextWithDelete;
import com.eldero.android.product.R;
import com.eldero.android.product.base.user.mvp.UserConstract;
import com.eldero.android.product.base.user.mvp.UserPresenter;
import com.eldero.android.product.listener.ListenerManager;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;

import org.xutils.view.annotation.ViewInject;

import rx.Observable;

public class UserPhoneLogin extends BaseActivity<UserConstract.Presenter> implements UserConstract.View {
    @ViewInject(R.id.user_login_account)
    private EditTextWithDelete accountEdit;
    @ViewInject(R.id.user_login_password)
    private EditTextWithDelete passwordEdit;
    @ViewInject(R.id.user_login_btn)
    private Button loginBtn;
    @ViewInject(R.id.user_register_txt)
    private TextView registerBtn;
    @ViewInject(R.id.user_updatepass_txt)
    private TextView updatepassBtn;

    /**
     * Null until the first login click, and replaced with a new dialog on each click;
     * showInputError, successed and failed dismiss it.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected int getContentViewId() {
        return R.layout.user_phone_login;
    }

    @Override
    protected void initView() {

        topTitleTv.setText(R.string.user_login_title);
        setTextWatcher();
        setClicks();
    }

    private void setTextWatcher() {

        // RxTextView.textChanges emits the current text on subscribe, so combineLatest sets the
        // button state at once and then recomputes it on each edit in either field.
        Observable<CharSequence> observableAccount = RxTextView.textChanges(accountEdit);
        Observable<CharSequence> observablePass = RxTextView.textChanges(passwordEdit);

        // Login is enabled only for an 11-digit account and a non-empty password
        Observable.combineLatest(observableAccount, observablePass, (account, password)
                -> (account.length() == 11 && password.length() > 0)
        ).compose(this.<Boolean>bindToLifecycle())
                .subscribe(aBoolean -> {
                    // For example, account "13800138000" with an empty password gives false, and
                    // typing one password character flips it to true.
                    loginBtn.setEnabled(aBoolean);
                    // The background is swapped together with the enabled flag, so a disabled
                    // button also looks unclickable.
                    loginBtn.setBackgroundResource(aBoolean ? R.drawable.general_btn_selector : R.drawable.user_btn_unclickable_selector);
                });

    }


    private void setClicks() {
        RxView.clicks(loginBtn)
                .compose(this.<Void>bindToLifecycle())
                .subscribe(aVoid -> {
                    // The dialog is shown before the request so that a result callback has a
                    // dialog to dismiss; a touch outside it also cancels it.
                    mProgressDialog = ProgressDialog.show(this, "", getString(R.string.please_wait));
                    mProgressDialog.setCanceledOnTouchOutside(true);
                    presenter.requestLogin("1");
                });

        RxView.clicks(registerBtn)
                .compose(this.<Void>bindToLifecycle())
                .subscribe(aVoid -> {
                    startActivity(new Intent(this, UserPhoneRegisterOne.class));
                });

        RxView.clicks(updatepassBtn)
                .compose(this.<Void>bindToLifecycle())
                .subscribe(aVoid -> {
                    // Reset goes on only with an account accepted by StringUtils.isPhone;
                    // otherwise the same error toast as a bad login is shown.
                    if (!StringUtils.isPhone(getAccount())) {
                        showInputError();
                    } else {
                        startActivity(new Intent(this, UserPhoneRegisterOne.class).putExtra("phoneStr",getAccount()));
                    }

                });
    }

    @Override
    protected void initData() {
        // Firing the shared user listener closes this login screen.
        ListenerManager.INSTANCE.setUserListener(() -> {
            finish();
        });

    }

    @Override
    protected void onDestroy() {
        // The shared listener must not keep this closed screen.
        ListenerManager.INSTANCE.setUserListener(null);
        super.onDestroy();
    }

    @Override
    public void setPresenter() {
        presenter = new UserPresenter();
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
        // This screen has no nickname or code input, so these return an empty string, not null.
        return "";
    }

    @Override
    public String getCode() {
        return "";
    }

    @Override
    public void showInputError() {
        // This can run from the forgot-password link before any login click has created a dialog,
        // so it checks for null first.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        Toast.makeText(getApplicationContext(), getString(R.string.user_phone_error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showCode(String msg) {

    }

    @Override
    public void successed() {
        // Closes the dialog opened by the login click, then finishes, which returns to the
        // previous screen.
        mProgressDialog.dismiss();
        finish();
    }

    @Override
    public void failed(String msg) {
        mProgressDialog.dismiss();
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }


}
