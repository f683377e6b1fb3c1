/*
 * Listens for the push SDK's feedback broadcast and reacts only to the unregister operation. In
 * that case it sends ACTION_UPDATE_PUSHBTN with a boolean isSuccess extra.
 */
package com.eldero.android.product.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 信鸽推送的操作结果回执：反注册的结果转告设置页（com.eldero.activity.UPDATE_PUSHBTN）
 */
public class PushReceiver extends BroadcastReceiver {

    public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";
    public static final String ACTION_UPDATE_PUSHBTN = "com.eldero.activity.UPDATE_PUSHBTN";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_FEEDBACK.equals(intent.getAction()) && "unregister".equals(intent.getStringExtra("operation"))) {
            // result 0 表示成功
            Intent update = new Intent(ACTION_UPDATE_PUSHBTN);
            // setPackage limits delivery to receivers in this app.
            update.setPackage(context.getPackageName());
            // A missing result extra defaults to -1, which is reported as false.
            update.putExtra("isSuccess", intent.getIntExtra("result", -1) == 0);
            context.sendBroadcast(update);
        }
    }
}
