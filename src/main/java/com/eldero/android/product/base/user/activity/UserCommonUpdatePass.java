/*
 * Lets a user whose email arrives in the "loginEmail" intent extra request an email verification
 * code and set a new password with it. The send-code button disables itself and asks the presenter
 * for a code, and showCode then either starts the 60-second MyCount countdown or restores the
 * button through changeState and toasts the error. Two TextWatchers share the isInputCode and
 * isInputPassword flags, so the submit button is enabled only while the code has exactly six
 * characters and the password is non-empty. Submitting calls requestRegister("0", false), and
 * successed notifies ListenerManager before finishing.
 */
package com.eldero.android.product.base.user.activity;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.platform.widget.EditTextWithDelete;
import com.eldero.android.product.R;
import com.eldero.android.product.base.user.mvp.UserConstract;
import com.eldero.android.product.base.user.mvp.UserPresenter;
import com.eldero.android.product.listener.ListenerManager;

import org.xutils.view.annotation.ViewInject;

/**
 * 忘记密码设置新的密码
 */

public class UserCommonUpdatePass extends BaseActivity<UserConstract.Presenter> implements UserConstract.View{

    @ViewInject(R.id.user_loginname)
    public TextView accountTv;

    @ViewInject(R.id.user_register_code)
    public EditTextWithDelete codeEdit;

    @ViewInject(R.id.user_register_password)
    public EditTextWithDelete passwordEdit;

    @ViewInject(R.id.sendcode_btn)
    public Button sendcodeBtn;

    @ViewInject(R.id.user_register_submit)
    public Button submitBtn;

    //用于重发按钮的计时器
    private MyCount myCount;

    /**
     * Set by codeTextWatcher and true only when the code field holds exactly six characters.
     */
    private boolean isInputCode = false;

    /**
     * Set by passwordTextWatcher and true whenever the password field is not empty.
     */
    private boolean isInputPassword = false;

    /**
     * Read once from the intent in initView, shown read-only in accountTv and returned by
     * getAccount.
     */
    private String loginEmail;

    @Override
    protected int getContentViewId() {
        return R.layout.user_common_update_pass;
    }

    @Override
    protected void initView() {
        loginEmail = getIntent().getStringExtra("loginEmail");
        topTitleTv.setText(R.string.user_common_updatepass);
        accountTv.setText(loginEmail);
        codeEdit.addTextChangedListener(codeTextWatcher);
        passwordEdit.addTextChangedListener(passwordTextWatcher);

        sendcodeBtn.setOnClickListener(v -> {
            // Disabled before the request so repeated taps cannot send duplicate requests;
            // showCode re-enables it at once on failure, otherwise MyCount re-enables it when the
            // countdown ends.
            sendcodeBtn.setEnabled(false);
            presenter.requestEmailCode();//发起邮箱验证码请求
        });
        //邮箱重置密码
        submitBtn.setOnClickListener(v -> {
            // This button is enabled only by the text watchers, so a click here means the code had
            // six characters and the password was non-empty at the last edit.
            presenter.requestRegister("0",false);
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so onTick and onFinish stop touching sendcodeBtn once the screen
        // is destroyed.
        myCount.cancel();
    }

    @Override
    protected void initData() {
        // A total of 60000 ms with a 1000 ms interval gives one onTick per second for one minute.
        myCount = new MyCount(60000, 1000);
    }

    @Override
    public String getAccount() {
        return loginEmail;
    }

    @Override
    public String getPassword() {
        return passwordEdit.getText().toString();
    }

    @Override
    public String getNickname() {
        // This screen collects no nickname, so an empty string is returned.
        return "";
    }

    @Override
    public String getCode() {
        return codeEdit.getText().toString();
    }

    @Override
    public void showInputError() {

    }

    @Override
    public void showCode(String msg) {
        // msg为空表示获取验证码成功，否则为失败信息
        if(msg == null || "".equals(msg)){
            // On success the countdown starts and the button keeps its disabled colour and
            // background until MyCount.onFinish calls changeState.
            myCount.start();
            sendcodeBtn.setTextColor(Color.parseColor("#C8CED4"));
            sendcodeBtn.setEnabled(false);
            sendcodeBtn.setBackgroundResource(R.drawable.user_sendcode_btn_unclickable_selector);
        }else{
            // On failure no countdown runs; changeState re-enables the button right away so the
            // user can retry, and then the message is toasted.
            changeState();
            failed(msg);
        }
    }

    @Override
    public void successed() {
        // Notifies the shared listener before closing; UserGroupLogin registers a callback there
        // that finishes that screen.
        ListenerManager.INSTANCE.userNotify();
        finish();
    }

    @Override
    public void failed(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setPresenter() {
        this.presenter = new UserPresenter();
    }

    /**
     * Countdown behind the resend label on sendcodeBtn; it is created in initData and started only
     * from showCode.
     */
    private class MyCount extends CountDownTimer {
        private MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            changeState();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder, so 42500 ms left shows "42 秒后重发 ".
            sendcodeBtn.setText(millisUntilFinished / 1000 + " 秒后重发 ");
        }
    }

    public TextWatcher codeTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable edt) {
            // Exactly six characters counts as a complete code, so five or seven both disable
            // submit.
            isInputCode = edt.length() == 6;
            // Both watchers run this same check, so whichever field changed last sets the button
            // state from the two shared flags.
            if (isInputCode && isInputPassword) {
                submitBtn.setBackgroundResource(R.drawable.general_btn_selector);
                submitBtn.setEnabled(true);
            } else {
                submitBtn.setBackgroundResource(R.drawable.user_btn_unclickable_selector);
                submitBtn.setEnabled(false);
            }
        }
    };

    public TextWatcher passwordTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable edt) {
            isInputPassword = edt.length() > 0;
            if (isInputCode && isInputPassword) {
                submitBtn.setBackgroundResource(R.drawable.general_btn_selector);
                submitBtn.setEnabled(true);
            } else {
                submitBtn.setBackgroundResource(R.drawable.user_btn_unclickable_selector);
                submitBtn.setEnabled(false);
            }
        }
    };

    private void changeState() {
        // colors[i] pairs with states[i], giving white text while pressed and the theme colour
        // otherwise; the empty state set in states[1] matches every state, so it has to come last.
        int[] colors = new int[]{Color.parseColor("#ffffff"), ContextCompat.getColor(this, R.color.app_theme_color)};
        int[][] states = new int[2][];
        states[0] = new int[]{android.R.attr.state_pressed};
        states[1] = new int[]{};
        ColorStateList colorList = new ColorStateList(states, colors);
        sendcodeBtn.setTextColor(colorList);
        sendcodeBtn.setText(R.string.user_phone_register_regain_code);
        sendcodeBtn.setEnabled(true);
        sendcodeBtn.setBackgroundResource(R.drawable.user_sendcode_btn_selector);
    }
}
