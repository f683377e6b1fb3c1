package com.eldero.android.platform.utils;

import android.content.Context;

import com.eldero.android.platform.base.BaseApplication;

import java.io.File;

public class SDCardUtils {

    /**
     * The app's external cache directory (internal cache when no external storage), with the
     * sub-folder type (e.g. Environment.DIRECTORY_PICTURES) when given; created if missing.
     */
    public static File getExternalCacheDirectory(String type) {
        Context context = BaseApplication.getContext();
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (type != null && !type.isEmpty()) {
            dir = new File(dir, type);
        }
        dir.mkdirs();
        return dir;
    }
}
