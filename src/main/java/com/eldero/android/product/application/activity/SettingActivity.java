/*
 * Shows the app's settings screen with a push on/off switch, a data-saving switch and a three-way
 * font size choice, all read from and written back to SPUtils. initView reads the saved flags and
 * font_pos to draw the current state. initData registers MsgReceiver so that the outcome of
 * switching push off can come back as a broadcast. Switching push on goes through an XGPushManager
 * callback that posts to MyHandle, so the checkbox image is changed from the main thread. The two
 * push flags, the images and SPUtils always move together: the flag and preference change first,
 * then the image.
 */
package com.eldero.android.product.application.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.platform.base.BaseApplication;
import com.eldero.android.platform.utils.SPUtils;
import com.eldero.android.product.R;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import java.lang.ref.WeakReference;

import org.xutils.view.annotation.ViewInject;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Registered in initData and unregistered in onDestroy; it finishes the switch-off path that
     * pushClick starts.
     */
    private MsgReceiver mMsgReceiver;
    /**
     * Created in initView on the main thread, so the messages it receives are handled there.
     */
    private MyHandle mMyHandle;

    @ViewInject(R.id.da)
    private TextView da;
    @ViewInject(R.id.zhong)
    private TextView zhong;
    @ViewInject(R.id.xiao)
    private TextView xiao;

    @ViewInject(R.id.push_chooseimg)
    private ImageView push_bg;
    @ViewInject(R.id.saveflow_chooseimg)
    private ImageView saveflow_bg;

    //推送状态
    private Boolean ispushopen;
    //省流量开关
    private Boolean issaveflowopen;

    /**
     * Created only when push is being switched off; MsgReceiver dismisses it when the result
     * arrives.
     */
    private ProgressDialog waitDialog;

    @Override
    protected int getContentViewId() {
        return R.layout.product_setting;
    }

    @Override
    protected void initView() {
        topTitleTv.setText(R.string.setting);
        mMyHandle = new MyHandle(this);
        // Both flags default to false when nothing has been saved yet, so on first launch both
        // checkboxes are drawn off.
        ispushopen = (Boolean) SPUtils.get("issetting_pushopen",false);
        issaveflowopen = (Boolean) SPUtils.get("issetting_saveflowopen",false);

        if(ispushopen){
            push_bg.setImageResource(R.drawable.checkbox_setting_on);
        } else {
            push_bg.setImageResource(R.drawable.checkbox_setting_off);
        }

        if(issaveflowopen){
            saveflow_bg.setImageResource(R.drawable.checkbox_setting_on);
        } else {
            saveflow_bg.setImageResource(R.drawable.checkbox_setting_off);
        }

        //设置字体大小
        settingFontSize();

        // One listener handles all three font buttons; onClick tells them apart by view id.
        xiao.setOnClickListener(this);
        zhong.setOnClickListener(this);
        da.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mMsgReceiver = new MsgReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // pushClick does not change state when switching off; it waits for a broadcast with this
        // action.
        intentFilter.addAction("com.eldero.activity.UPDATE_PUSHBTN");
        registerReceiver(mMsgReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in initData; without it the receiver would outlive the
        // activity.
        unregisterReceiver(mMsgReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

            // The stored value picks which view is highlighted: 2 for xiao, 1 for zhong, 0 for da.
            // Each click saves the value first and then redraws from storage.
            case R.id.xiao:
                //设置字体大小
                SPUtils.put("font_pos",2);
                settingFontSize();
                break;

            case R.id.zhong:
                //设置字体大小
                SPUtils.put("font_pos",1);
                settingFontSize();
                break;

            case R.id.da:
                //设置字体大小
                SPUtils.put("font_pos",0);
                settingFontSize();
                break;
        }

    }

    //设置字体大小
    private void settingFontSize() {
        // Reads the saved position back rather than taking a parameter, so initView and onClick
        // draw the same way. When nothing is saved, 1 is used, which highlights zhong.
        int selectPos = (int) SPUtils.get("font_pos", 1);

        // Each case resets the other two views to the plain background and theme text color, and
        // marks the chosen one with the selected background and white text. Any other stored value
        // matches no case and leaves the views as they are.
        switch (selectPos) {

            case 0://大小：大
                xiao.setBackgroundResource(R.drawable.product_center_btn_bg);
                zhong.setBackgroundResource(R.drawable.product_center_btn_bg);
                xiao.setTextColor(ContextCompat.getColor(this, R.color.app_theme_color));
                zhong.setTextColor(ContextCompat.getColor(this, R.color.app_theme_color));
                da.setBackgroundResource(R.drawable.product_center_btn_bg_select);
                da.setTextColor(ContextCompat.getColor(this, R.color.white));
                break;

            case 1: //大小：中
                xiao.setBackgroundResource(R.drawable.product_center_btn_bg);
                xiao.setTextColor(ContextCompat.getColor(this, R.color.app_theme_color));
                da.setBackgroundResource(R.drawable.product_center_btn_bg);
                da.setTextColor(ContextCompat.getColor(this, R.color.app_theme_color));
                zhong.setBackgroundResource(R.drawable.product_center_btn_bg_select);
                zhong.setTextColor(ContextCompat.getColor(this, R.color.white));
                break;

            case 2: //大小：小
                zhong.setBackgroundResource(R.drawable.product_center_btn_bg);
                zhong.setTextColor(ContextCompat.getColor(this, R.color.app_theme_color));
                da.setBackgroundResource(R.drawable.product_center_btn_bg);
                da.setTextColor(ContextCompat.getColor(this, R.color.app_theme_color));
                xiao.setBackgroundResource(R.drawable.product_center_btn_bg_select);
                xiao.setTextColor(ContextCompat.getColor(this, R.color.white));
                break;

            default:
                break;
        }
    }

    //push设置
    public void pushClick(View view) {
        // The wait dialog cannot be dismissed by a touch outside it, and stays up until
        // MsgReceiver dismisses it.
        if (ispushopen) {//打开时候点击
            waitDialog = new ProgressDialog(SettingActivity.this);
            waitDialog.setMessage(getString(R.string.please_wait));
            waitDialog.setCanceledOnTouchOutside(false);
            waitDialog.show();
            XGPushManager.unregisterPush(BaseApplication.getContext());//反注册
        } else {//关闭时点击

            // The flag, the stored preference and the image change only on success. On failure
            // nothing changes and the switch stays off.
            XGPushManager.registerPush(BaseApplication.getContext(), new XGIOperateCallback() {
                @Override
                public void onSuccess(Object data, int flag) {
                    ispushopen = true;
                    SPUtils.put("issetting_pushopen", true);
                    // The image change goes through MyHandle as message 1 instead of touching
                    // push_bg inside the callback.
                    mMyHandle.sendEmptyMessage(1);
                }
                @Override
                public void onFail(Object data, int errCode, String msg) {}
            });
        }
    }

    //省流量设置
    public void saveflowClick(View view) {

        if (issaveflowopen) {
            saveflow_bg.setImageResource(R.drawable.checkbox_setting_off);
            issaveflowopen = false;
        } else {
            saveflow_bg.setImageResource(R.drawable.checkbox_setting_on);
            issaveflowopen = true;
        }
        // The new flag is stored after every click, so the next initView draws the same state.
        SPUtils.put("issetting_saveflowopen",issaveflowopen);

    }

    @Override
    public void setPresenter() {

    }

    //监听反注册推送返回
    public class MsgReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The null check covers a broadcast that arrives when pushClick never created a
            // dialog.
            if(waitDialog != null){
                waitDialog.dismiss();
            }
            // A missing extra counts as success. Only a success turns the flag, the preference and
            // the image off; a failure just closes the dialog.
            boolean isSuccess = intent.getBooleanExtra("isSuccess",true);
            if(isSuccess){
                ispushopen = false;
                SPUtils.put("issetting_pushopen", false);
                push_bg.setImageResource(R.drawable.checkbox_setting_off);
            }
        }
    }

    /**
     * Static, and holding the activity weakly, so a message still waiting in the queue does not
     * keep a finished activity alive.
     */
    private static class MyHandle extends Handler {
        private WeakReference<SettingActivity> mActivity;
        private MyHandle(SettingActivity activity){
            mActivity = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SettingActivity activity = mActivity.get();
            // When the activity has already been collected the message is dropped, and the saved
            // preference alone records that push is on.
            if (msg.what == 1 && activity != null){
                activity.push_bg.setImageResource(R.drawable.checkbox_setting_on);
            }
        }
    }

}
