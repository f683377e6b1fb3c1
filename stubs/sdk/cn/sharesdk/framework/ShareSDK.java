// Stand-in for ShareSDK's entry class (cn.sharesdk.framework.ShareSDK): one local Platform per name.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
    private static final Map<String, Platform> platforms = new HashMap<>();
    static boolean removeCookie;

    public static synchronized Platform getPlatform(String name) {
        Platform p = platforms.get(name);
        if (p == null) platforms.put(name, p = new Platform(name));
        return p;
    }

    /** When true, the next authorize() drops the previous authorization first. */
    public static void removeCookieOnAuthorize(boolean remove) {
        removeCookie = remove;
    }
}
