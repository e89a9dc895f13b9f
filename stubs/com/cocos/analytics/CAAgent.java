/* Stand-in for Cocos analytics (com.cocos.analytics), which is not available: never initialised, nothing is sent; only the members the app calls. */
package com.cocos.analytics;

import android.content.Context;

public class CAAgent {
    private static volatile boolean sDebug;

    public static void enableDebug(boolean debug) { sDebug = debug; }

    public static boolean isInited() { return false; }

    public static void onResume(Context context) { }

    public static void onPause(Context context) { }

    public static void onDestroy() { }
}
