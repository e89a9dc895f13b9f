/*
 * Serves reflective calls made for the Xiaomi push SDK: a "getImei" call is answered by
 * UserPolicyApi with the application instance, and any other call goes unchanged to ax.b with the
 * same target and arguments.
 */
package com.talvavia.snake.helper.policy.third;

import android.util.Log;

import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.system.policy.UserPolicyApi;
import com.xiaomi.push.ax;

public class XiaomiPushApi {

    private final static String TAG = "XiaomiPushApi";

    /**
     * Answers "getImei" through UserPolicyApi and forwards every other call to the push SDK.
     */
    public static <T> T invokeMethod(Object target, String methodName, Object ... paramets) {
        try {
            if ("getImei".equals(methodName)) {
                return (T) UserPolicyApi.getImei(SkApplication.getInstance());
            }
            return ax.b(target, methodName, paramets);
        } catch (Exception e) {
            LogUtils.w("JavaCalls", "Meet exception when call Method '" + methodName + "' in " + target + Log.getStackTraceString(e));
        }
        return null;
    }
}
