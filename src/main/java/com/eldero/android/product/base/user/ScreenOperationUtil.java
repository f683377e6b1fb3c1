package com.eldero.android.product.base.user;

import android.os.SystemClock;

public class ScreenOperationUtil {

    /** Taps closer together than this count as one. */
    private static final long INTERVAL = 500;
    private static long lastClickTime = -INTERVAL;

    /**
     * True when this tap follows the last accepted one within INTERVAL ms (it should then be
     * ignored); otherwise records the tap and returns false.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
