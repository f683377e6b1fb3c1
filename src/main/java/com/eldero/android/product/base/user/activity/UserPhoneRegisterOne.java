/*
 * Phone-entry step shared by registration and password reset. A non-empty "phoneStr" extra selects
 * reset mode and locks the number in place; without it, the send-code button is enabled only at 11
 * characters. A click calls presenter.requestPhoneCode. showCode then shows a non-empty message as
 * a toast, or else opens UserPhoneUpdatePass (reset, extra "phone") or UserPhoneRegisterTwo
 * (register, extra "phoneStr") and finishes this screen.
 */
package com.eldero.android.product.base.user.activity;

import android.content.Intent;
import android.widget.Button;
import android.widget.Toast;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.platform.widget.EditTextWithDelete;
import com.eldero.android.product.R;
import com.eldero.android.product.base.user.mvp.UserConstract;
import com.eldero.android.product.base.user.mvp.UserPresenter;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;

import org.xutils.view.annotation.ViewInject;

public class UserPhoneRegisterOne extends BaseActivity<UserConstract.Presenter> implements UserConstract.View{

    @ViewInject(R.id.user_register_phone)
    private EditTextWithDelete phoneEdit;
    @ViewInject(R.id.user_sendcode_btn)
    private Button sendcodeBtn;

    /**
     * Null or empty means registration mode; showCode checks it again to pick the next screen.
     */
    private String phoneStr;

    @Override
    protected int getContentViewId() {
        return R.layout.user_phone_register_writephone;
    }

    @Override
    protected void initView() {

        phoneStr = getIntent().getStringExtra("phoneStr");

        // A passed-in phone number means the password-reset flow: the number is fixed
        if (phoneStr != null && !"".equals(phoneStr)) {

            topTitleTv.setText("获取");
            phoneEdit.setText(phoneStr);
            phoneEdit.setEnabled(false);
            // Clearing the compound drawables removes any icon from the locked, read-only field.
            phoneEdit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            sendcodeBtn.setBackgroundResource(R.drawable.general_btn_selector);
            // In reset mode the button is enabled straight away, with no length check.
            sendcodeBtn.setEnabled(true);

        }else{
            topTitleTv.setText(R.string.user_register_title);
            RxTextView.textChanges(phoneEdit)
                    .compose(this.<CharSequence>bindToLifecycle())
                    .map(charSequence -> {
                        // Only the length counts: any 11 characters enable the button, and 10 or
                        // 12 disable it.
                        return charSequence.length() == 11;
                    }).subscribe(aBoolean -> {
                        sendcodeBtn.setEnabled(aBoolean);
                        sendcodeBtn.setBackgroundResource(aBoolean ? R.drawable.general_btn_selector : R.drawable.user_btn_unclickable_selector);
                    });
        }

        RxView.clicks(sendcodeBtn)
                .compose(this.<Void>bindToLifecycle())
                .subscribe(aVoid -> {
                    presenter.requestPhoneCode();
                });
    }



    @Override
    protected void initData() {

    }

    @Override
    public void setPresenter() {
        presenter = new UserPresenter();
    }

    @Override
    public String getAccount() {
        // In reset mode this returns the passed-in number, because the field was filled with it
        // and disabled.
        return phoneEdit.getText().toString();
    }

    @Override
    public String getPassword() {
        return "";
    }

    @Override
    public String getNickname() {
        return "";
    }

    @Override
    public String getCode() {
        return "";
    }

    @Override
    public void showInputError() {
        Toast.makeText(getApplicationContext(),getString(R.string.user_phone_error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showCode(String msg) {
        // A non-empty message is treated as an error and shown through failed, and the screen
        // stays open; null or empty means the code request succeeded.
        if (msg != null && !"".equals(msg)){
            failed(msg);
        }else {
            if (phoneStr != null && !"".equals(phoneStr)) {
                startActivity(new Intent(this,UserPhoneUpdatePass.class).putExtra("phone",getAccount()));
            }else {
                startActivity(new Intent(this,UserPhoneRegisterTwo.class).putExtra("phoneStr",getAccount()));
            }
            // Finishing removes this step, so going back from the next screen skips it.
            finish();
        }
    }

    @Override
    public void successed() {

    }

    /**
     * Shows the message as a toast and leaves the screen as it is, so the user can try sending the
     * code again.
     */
    @Override
    public void failed(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

}
