/*
 * Stands in for the running-process query: it logs where the call came from through HookApi, then
 * returns the list supplied by UserPolicyApi2 rather than one read from ActivityManager.
 */
package com.talvavia.snake.helper.policy;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.system.policy.UserPolicyApi2;

import java.util.List;

public final class HookProxy {

    @SuppressWarnings("deprecation")
	public static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() {
        // A new Throwable captures the current stack, so the log shows which code asked for the
        // process list.
        HookApi.log("HookProxy", "getRunningAppProcesses" + Log.getStackTraceString(new Throwable()));
        ActivityManager am = (ActivityManager) UtilConfig.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        return UserPolicyApi2.getRunningAppProcesses();
    }
}
