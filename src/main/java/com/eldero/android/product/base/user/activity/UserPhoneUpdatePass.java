/*
 * Password reset by phone: the user enters the SMS code and a new password, and the presenter
 * submits them for the phone number given in the intent. The presenter pulls input through the
 * getters and answers through showCode, successed and failed. The send-code button is disabled on
 * click and then follows showCode. On success a 60-step countdown runs and changeState re-enables
 * the button when it ends. On error changeState re-enables it at once. initData starts the
 * countdown immediately on opening.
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
import com.jakewharton.rxbinding.widget.RxTextView;

import org.xutils.view.annotation.ViewInject;

import rx.Observable;
import rx.Observer;

public class UserPhoneUpdatePass extends BaseActivity<UserConstract.Presenter> implements UserConstract.View {
    /**
     * Starts as "", but initView overwrites it with the "phone" extra, which is null when the
     * extra is absent.
     */
    private String phoneStr = "";

    @ViewInject(R.id.user_register_code)
    private EditTextWithDelete codeEdit;
    @ViewInject(R.id.user_register_password)
    private EditTextWithDelete passwordEdit;
    @ViewInject(R.id.sendcode_btn)
    private Button sendcodeBtn;
    @ViewInject(R.id.user_register_submit)
    private Button submitBtn;


    @Override
    protected int getContentViewId() {
        return R.layout.user_phone_update_pass;
    }

    @Override
    protected void initView() {
        phoneStr = getIntent().getStringExtra("phone");
        topTitleTv.setText(R.string.user_phone_updatepass);
        setTextWatcher();
        // The button is disabled before the request so it cannot be pressed again while the
        // request is pending. showCode later either keeps it disabled for the countdown or
        // re-enables it through changeState.
        sendcodeBtn.setOnClickListener(view -> {
            sendcodeBtn.setEnabled(false);
            presenter.requestPhoneCode();
        });
        // There is no confirm-password field here, so the click goes straight to requestRegister
        // with false as its second argument; the registration screen passes true.
        submitBtn.setOnClickListener(view -> presenter.requestRegister("1", false));
    }

    private void setTextWatcher() {
        Observable<CharSequence> observableCode = RxTextView.textChanges(codeEdit);
        // Both streams emit their current text on subscription, so the button starts disabled
        // until the code has exactly 6 characters and the password is non-empty.
        Observable<CharSequence> observablePass = RxTextView.textChanges(passwordEdit);

        // Submit is enabled only with a 6-digit code and a non-empty password
        Observable.combineLatest(observableCode, observablePass,
                (code, password) ->
                        code.length() == 6 && password.length() > 0
        ).compose(bindToLifecycle())
                .subscribe(aBoolean -> {
                    submitBtn.setEnabled(aBoolean);
                    submitBtn.setBackgroundResource(aBoolean ? R.drawable.general_btn_selector : R.drawable.user_btn_unclickable_selector);
                });
    }

    @Override
    protected void initData() {
        // Opened after a successful code request: the countdown runs with the button disabled.
        showCode(null);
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
        // Returns null here; the registration screen returns "".
        return null;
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
        // Null or empty msg means the code was sent, so the countdown starts with the button
        // locked. Any other msg is shown as an error toast, and the button is restored so the user
        // can retry.
        if (msg == null || "".equals(msg)) {
            sendcodeBtn.setTextColor(Color.parseColor("#C8CED4"));
            sendcodeBtn.setEnabled(false);
            sendcodeBtn.setBackgroundResource(R.drawable.user_sendcode_btn_unclickable_selector);
            countDownTimer();
        }else{
            failed(msg);
            changeState();
        }
    }

    @Override
    public void successed() {
        // Listeners are notified before finish() closes the screen.
        ListenerManager.INSTANCE.userNotify();
        finish();
    }

    @Override
    public void failed(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setPresenter() {
        presenter = new UserPresenter();
    }

    private void countDownTimer() {
        // The label shows 60 from subscription onward and is rewritten on each emitted value.
        // onCompleted calls changeState to make the button usable again.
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
    private void changeState(){
        // ColorStateList picks the first matching state, and the empty set matches everything, so
        // the pressed state is listed first. Pressed text is white, and text in any other state
        // uses the theme color.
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
