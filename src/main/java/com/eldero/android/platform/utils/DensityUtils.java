/*
 * Converts dp to pixels with the display density and reads the screen width.
 */
package com.eldero.android.platform.utils;

import android.content.Context;

public class DensityUtils {

    public static int dip2px(Context context, float dpValue) {
        // The added 0.5 rounds the result: 3 dp at density 1.5 gives 4.5 + 0.5, which is 5 px.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Screen width in pixels.
     */
    public static int getScreenW(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
