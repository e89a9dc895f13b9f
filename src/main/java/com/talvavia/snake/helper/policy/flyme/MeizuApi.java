/*
 * Answers telephony queries by method name. The four identifier names are served by UserPolicyApi
 * and logged through HookApi, with null mapped to an empty string. Any other name is called by
 * reflection as a no-argument getter on the telephony system service. A null context falls back to
 * the SkApplication instance.
 */
package com.talvavia.snake.helper.policy.flyme;

import android.content.Context;

import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.helper.policy.HookApi;
import com.talvavia.snake.hook.ReflectUtils;
import com.talvavia.snake.system.policy.UserPolicyApi;

import java.lang.reflect.Method;

public class MeizuApi {

    /**
     * Returns phone identifiers through UserPolicyApi; any other getter is
     * invoked reflectively on the telephony service.
     */
    public static Object getPhoneInfo(String method, Context context) {
        if (context == null) {
            context = SkApplication.getInstance();
        }
        if ("getDeviceId".equals(method)) {
            String deviceId = UserPolicyApi.getDeviceId(context);
            HookApi.log("MeizuApi", "a(String, Context)", "getDeviceId", deviceId);
            // If UserPolicyApi gives null, the caller receives "" instead, so only the reflective
            // branch can ever return null.
            return deviceId != null ? deviceId : "";
        } else if ("getSubscriberId".equals(method)) {
            String subscriberId = UserPolicyApi.getSubscriberId(context);
            HookApi.log("MeizuApi", "a(String, Context)", "getSubscriberId", subscriberId);
            return subscriberId != null ? subscriberId : "";
        } else if ("getImei".equals(method)) {
            String imei = UserPolicyApi.getImei(context);
            HookApi.log("MeizuApi", "a(String, Context)", "getImei", imei);
            return imei != null ? imei : "";
        } else if ("getSimSerialNumber".equals(method)) {
            String simSerialNumber = UserPolicyApi.getSimSerialNumber(context);
            HookApi.log("MeizuApi", "a(String, Context)", "getSimSerialNumber", simSerialNumber);
            return simSerialNumber != null ? simSerialNumber : "";
        } else {
            // The name must match a no-argument method of the service's class; any failure here,
            // such as an unknown name, prints the stack trace and falls through to return null.
            try {
                Method getSystemService = ReflectUtils.getMethod(Context.class, "getSystemService", new Class[]{String.class});
                Object systemService = getSystemService.invoke(context, Context.TELEPHONY_SERVICE);
                Method getter = ReflectUtils.getMethod(systemService.getClass(), method, (Class<?>[]) null);
                return getter.invoke(systemService);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
