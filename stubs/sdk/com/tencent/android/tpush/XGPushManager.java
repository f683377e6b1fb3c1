// Stand-in for the Tencent XG push SDK's XGPushManager: registration answers locally, no push service is reached.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class XGPushManager {
    public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";
    private static String token;

    /** Registers the device; the callback gets the device token on the main thread. */
    public static void registerPush(Context context, final XGIOperateCallback callback) {
        if (token == null) token = UUID.randomUUID().toString().replace("-", "");
        final String t = token;
        new Handler(Looper.getMainLooper()).post(() -> { if (callback != null) callback.onSuccess(t, 0); });
    }

    /** Unregisters; the result goes to the app's own push receiver as the SDK's feedback broadcast. */
    public static void unregisterPush(Context context) {
        token = null;
        Intent intent = new Intent(ACTION_FEEDBACK);
        intent.setPackage(context.getPackageName());
        intent.putExtra("result", 0);
        intent.putExtra("operation", "unregister");
        context.sendBroadcast(intent);
    }
}
