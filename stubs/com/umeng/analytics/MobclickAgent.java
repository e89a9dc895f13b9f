/* Stand-in for the Umeng analytics SDK (com.umeng.analytics), which is not available: nothing is sent; only the members the app calls. */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onResume(Context context) { }

    public static void onPause(Context context) { }

    public static void onProfileSignIn(String uid) { }

    public static void onKillProcess(Context context) { }
}
