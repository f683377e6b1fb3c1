package com.eldero.android.platform.utils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class XImageUtils {

    public static void loadNetImage(String url, ImageView imageView) {
        loadNetImage(url, imageView, null);
    }

    /**
     * Loads url into imageView with xUtils, keeping the view's own scale type; callback (may be
     * null) gets the outcome.
     */
    public static void loadNetImage(String url, ImageView imageView, Callback.CommonCallback<Drawable> callback) {
        ImageOptions options = new ImageOptions.Builder()
                .setImageScaleType(imageView.getScaleType())
                .build();
        x.image().bind(imageView, url, options, callback);
    }
}
