/* Stand-in for the JPush (JiGuang) push SDK, which is not available: no push service; only the members the app calls. */
package cn.jpush.android.api;

import android.content.Context;

/** No push service: init registers nothing, so the registration id stays empty and alias results never arrive. */
public class JPushInterface {
    private static volatile boolean sDebug;

    public static void setDebugMode(boolean debug) { sDebug = debug; }

    public static void init(Context context) { }

    public static String getRegistrationID(Context context) { return ""; }

    public static void setAlias(Context context, int sequence, String alias) { }
}
