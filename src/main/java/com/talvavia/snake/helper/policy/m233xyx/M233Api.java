package com.talvavia.snake.helper.policy.m233xyx;

import android.content.Context;
import android.text.TextUtils;

import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.helper.policy.HookApi;
import com.talvavia.snake.system.policy.UserPolicyApi;

public class M233Api {

    /**
     * Device id, or an empty string when unavailable.
     */
    public static String getDeviceIdOrEmpty(Context context) {
        String deviceId = UserPolicyApi.getDeviceId(context);
        // The log records the raw value before null is mapped to an empty string.
        HookApi.log("M233Api", "a", "getDeviceId", deviceId);
        return (deviceId != null) ? deviceId : "";
    }

    /**
     * Android id, or an empty string when unavailable.
     */
    public static String getAndroidIdOrEmpty(Context context) {
        String androidId = UserPolicyApi.getAndroidId(context);
        HookApi.log("M233Api", "b", "getAndroidId", androidId);
        return (androidId != null) ? androidId : "";
    }

    /**
     * Subscriber id, or an empty string when unavailable.
     */
    public static String getSubscriberIdOrEmpty(Context context) {
        String subscriberId = UserPolicyApi.getSubscriberId(context);
        HookApi.log("M233Api", "c", "getSubscriberId", subscriberId);
        return (subscriberId != null) ? subscriberId : "";
    }

    /**
     * First five characters of the subscriber id, or null when it is shorter or empty.
     */
    public static String getSubscriberIdPrefix(){
        // No context is passed in, so the application instance is used.
        String subscriberId = UserPolicyApi.getSubscriberId(SkApplication.getInstance());
        HookApi.log("M233Api", "fa", "getSubscriberId", subscriberId);
        // A 12-character id yields its first five characters. A 4-character, empty or null id
        // yields null.
        return !TextUtils.isEmpty(subscriberId) && subscriberId.length() >= 5
                ? subscriberId.substring(0, 5) : null;
    }

    /**
     * Device id, or an empty string when unavailable.
     */
    public static String getDeviceIdFallback(Context context) {
        // Same result as getDeviceIdOrEmpty. Only the log label differs.
        String deviceId = UserPolicyApi.getDeviceId(context);
        HookApi.log("M233Api", "gafsgg", "getDeviceId", deviceId);
        return (deviceId == null) ? "" : deviceId;
    }

}
