/*
 * Two static queries: the class name of the top activity of the most recent running task, and
 * whether the debug environment switch is on.
 */
package com.talvavia.snake.helper.other;

import android.app.ActivityManager;
import android.content.Context;

import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.storage.sp.DebugPreUtil;
import com.talvavia.snake.system.policy.UserPolicyApi2;

import java.util.List;

public class PackageHelper {

    public static String getTopActivity(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = UserPolicyApi2.getRunningTasks(1);
        // Returns null when no task is reported.
        if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
            return runningTaskInfos.get(0).topActivity.getClassName();
        }
        return null;
    }

    public static boolean isDebugEnv() {
        // Stored is_debug_env_v2 flag, defaulting to the build's UtilConfig.DEBUG value.
        return DebugPreUtil.getBoolean("is_debug_env_v2", UtilConfig.DEBUG);
    }
}
