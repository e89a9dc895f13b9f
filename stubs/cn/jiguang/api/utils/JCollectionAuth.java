/* Stand-in for the JPush (JiGuang) push SDK, which is not available: no push service; only the members the app calls. */
package cn.jiguang.api.utils;

import android.content.Context;

/** Data-collection consent switches; remembered only. */
public class JCollectionAuth {
    private static volatile boolean sAuth;
    private static volatile boolean sAutoWakeup;

    public static void setAuth(Context context, boolean auth) { sAuth = auth; }

    public static void enableAutoWakeup(Context context, boolean enable) { sAutoWakeup = enable; }

    public static boolean getAuth(Context context) { return sAuth; }
}
