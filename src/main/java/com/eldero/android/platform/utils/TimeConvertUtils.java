package com.eldero.android.platform.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeConvertUtils {

    /**
     * A list entry's time (epoch milliseconds) as yyyy-MM-dd.
     */
    public static String formatDate1(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }
}
