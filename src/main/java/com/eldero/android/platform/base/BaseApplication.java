package com.eldero.android.platform.base;

import android.app.Application;
import android.content.Context;

import org.xutils.x;

public class BaseApplication extends Application {

    private static Context context;

    /**
     * The application context, set in onCreate; null before the application has started.
     */
    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // xUtils (http, db, image, view injection) needs its application before first use.
        x.Ext.init(this);
    }
}
