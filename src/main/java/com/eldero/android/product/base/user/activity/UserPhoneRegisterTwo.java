/*
 * Second step of phone registration: the user enters the SMS code and the password twice, and the
 * presenter registers the phone number passed in by the previous screen. The presenter reads its
 * input through the getters (getAccount, getPassword, getCode, getNickname) and reports back
 * through showCode, successed and failed. The send-code button cycles through two states. It is
 * greyed and disabled while a 60-step countdown runs, and changeState restores it when the
 * countdown completes or when a send-code error arrives. initData starts that countdown as soon as
 * the screen opens.
 */
package com.eldero.android.product.base.user.activity;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.widget.Button;
import android.widget.Toast;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.platform.rxutils.RxCountDown;
import com.eldero.android.platform.widget.EditTextWithDelete;
import com.eldero.android.product.R;
import com.eldero.android.product.base.user.mvp.UserConstract;
import com.eldero.android.product.base.user.mvp.UserPresenter;
import com.eldero.android.product.listener.ListenerManager;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;

import java.util.concurrent.TimeUnit;

import org.xutils.view.annotation.ViewInject;

import rx.Observable;
import rx.Observer;

public class UserPhoneRegisterTwo extends BaseActivity<UserConstract.Presenter> implements UserConstract.View {
    @ViewInject(R.id.user_register_code)
    private EditTextWithDelete codeEdit;
    @ViewInject(R.id.sendcode_btn)
    private Button sendcodeBtn;
    @ViewInject(R.id.user_register_password)
    private EditTextWithDelete passwordEdit;
    @ViewInject(R.id.user_register_confirm_password)
    private EditTextWithDelete confirmEdit;
    @ViewInject(R.id.user_register_submit)
    private Button submitBtn;

    /**
     * Read from the intent extra "phoneStr" in initView and returned as the account; it is null if
     * the extra is missing.
     */
    private String phoneStr;

    @Override
    protected int getContentViewId() {
        return R.layout.user_phone_register_writepass;
    }

    @Override
    protected void initView() {
        phoneStr = getIntent().getStringExtra("phoneStr");
        topTitleTv.setText(R.string.user_register_title);
        setTextWatcher();
        setClicks();
    }

    private void setTextWatcher() {
        // combineLatest emits only after all three fields have emitted once, and
        // RxTextView.textChanges emits the current text on subscription. The button state is
        // therefore set right away: empty fields give false and the unclickable background, and a
        // 5-character code also gives false.
        Observable<CharSequence> observableCode = RxTextView.textChanges(codeEdit);
        Observable<CharSequence> observablePass = RxTextView.textChanges(passwordEdit);
        Observable<CharSequence> observableConfirm = RxTextView.textChanges(confirmEdit);
        // Submit is enabled only with a 6-digit code and both password fields filled
        Observable.combineLatest(observableCode, observablePass, observableConfirm,
                (code, password, confirm) ->
                        code.length() == 6 && password.length() > 0 && confirm.length() > 0
        ).compose(bindToLifecycle())
                .subscribe(aBoolean -> {
                    submitBtn.setEnabled(aBoolean);
                    submitBtn.setBackgroundResource(aBoolean ? R.drawable.general_btn_selector : R.drawable.user_btn_unclickable_selector);
                });
    }

    private void setClicks() {
        // throttleFirst keeps the first click and drops further clicks for 500 ms, so a double tap
        // sends one code request.
        RxView.clicks(sendcodeBtn)
                .compose(bindToLifecycle())
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(aVoid -> {
                    presenter.requestPhoneCode();
                });
        RxView.clicks(submitBtn)
                .compose(bindToLifecycle())
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .map(aVoid -> getPassword().equals(confirmEdit.getText().toString()))
                .subscribe(val -> {
                    if (val)
                        presenter.requestRegister("1", true);
                    else
                        Toast.makeText(this, "两次输入的密码不一样", Toast.LENGTH_SHORT).show();
                });
    }

    @Override
    protected void initData() {
        // The screen opens after the previous screen's code request succeeded: its countdown runs
        // with the button disabled, as after a request from this screen.
        showCode(null);
    }

    @Override
    public void setPresenter() {
        presenter = new UserPresenter();
    }

    @Override
    public String getAccount() {
        return phoneStr;
    }

    @Override
    public String getPassword() {
        return passwordEdit.getText().toString();
    }

    @Override
    public String getNickname() {
        // The registration form has no nickname field, so an empty string is supplied.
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
        // A null or empty msg is the success path: the button is greyed and disabled, and the
        // countdown starts. Any other text is treated as an error: it is shown as a toast and the
        // button is enabled again at once, with no countdown.
        if (msg == null || "".equals(msg)) {
            sendcodeBtn.setTextColor(Color.parseColor("#C8CED4"));
            sendcodeBtn.setEnabled(false);
            sendcodeBtn.setBackgroundResource(R.drawable.user_sendcode_btn_unclickable_selector);
            countDownTimer();
        } else {
            failed(msg);
            changeState();
        }
    }

    @Override
    public void successed() {
        // Registered listeners are notified before the activity finishes, so they run while this
        // screen still exists.
        ListenerManager.INSTANCE.userNotify();
        finish();
    }

    @Override
    public void failed(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    private void countDownTimer() {
        // doOnSubscribe writes 60 into the label before the first emission, so the button never
        // shows stale text. Each onNext rewrites the label with the emitted value, and completion
        // calls changeState to enable the button again.
        RxCountDown.countDown(60)
                .compose(bindToLifecycle())
                .doOnSubscribe(() -> sendcodeBtn.setText(String.format(getString(R.string.user_code_countdown), 60)))
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onCompleted() {
                        changeState();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onNext(Integer integer) {
                        sendcodeBtn.setText(String.format(getString(R.string.user_code_countdown), integer));
                    }
                });
    }

    // Restores the send-code button so a new code can be requested
    private void changeState() {
        // Colors pair with states by index. ColorStateList uses the first state set that matches,
        // and the empty set matches every state, so the pressed entry must come first. The result
        // is white text while pressed and the theme color otherwise.
        int[] color = {Color.parseColor("#ffffff"), ContextCompat.getColor(this, R.color.app_theme_color)};
        int[][] states = new int[2][];
        states[0] = new int[]{android.R.attr.state_pressed};
        states[1] = new int[]{};
        ColorStateList colorList = new ColorStateList(states, color);
        sendcodeBtn.setTextColor(colorList);
        sendcodeBtn.setText(R.string.user_phone_register_regain_code);
        sendcodeBtn.setEnabled(true);
        sendcodeBtn.setBackgroundResource(R.drawable.user_sendcode_btn_selector);
    }
}
