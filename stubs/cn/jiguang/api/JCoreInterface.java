/* Stand-in for the JPush (JiGuang) push SDK, which is not available: no push service; only the members the app calls. */
package cn.jiguang.api;

import android.content.Context;

public class JCoreInterface {
    /** The stand-in installs no crash handler, so there is nothing to stop. */
    public static void stopCrashHandler(Context context) {
    }
}
