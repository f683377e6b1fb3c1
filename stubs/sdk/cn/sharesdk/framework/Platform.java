// Stand-in for ShareSDK's Platform (cn.sharesdk.framework.Platform): authorize() signs in locally with an identity named after the platform.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    /** Chooses client-app (SSO) or web sign-in; the local sign-in is the same either way. */
    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener l) {
        listener = l;
    }

    public boolean isAuthValid() {
        return db.getUserId() != null;
    }

    /** Completes on the main thread with the identity {name}_user / {name}用户 and a head image. */
    public void authorize() {
        if (ShareSDK.removeCookie) {
            db.values.clear();
            ShareSDK.removeCookie = false;
        }
        String lower = name.toLowerCase();
        db.values.put("userID", lower + "_user");
        db.values.put("nickname", name + "用户");
        db.values.put("icon", "http://www.portal.example/jmportal/images/" + lower + ".png");
        final HashMap<String, Object> res = new HashMap<>(db.values);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onComplete(Platform.this, ACTION_AUTHORIZING, res);
        });
    }

    public static class PlatformDb {
        final HashMap<String, String> values = new HashMap<>();

        public String getUserId() {
            return values.get("userID");
        }

        public String get(String key) {
            return values.get(key);
        }

        public String getUserIcon() {
            return values.get("icon");
        }
    }
}
