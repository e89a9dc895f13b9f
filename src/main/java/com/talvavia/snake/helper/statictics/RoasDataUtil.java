/*
 * Turns a parameter map into a JSONObject and sends it as a named event through SensorDataUtil.
 * Any failure, including a JSON error, goes to CrashLog instead of being thrown.
 */
package com.talvavia.snake.helper.statictics;

import com.talvavia.snake.lib.crashlog.CrashLog;

import org.json.JSONObject;

import java.util.Map;

/**
 * Advertising (ROAS) events, sent to the analytics SDK.
 */
public final class RoasDataUtil {

    private RoasDataUtil() {
    }

    public static void trackEvent(String eventName, Map<String, Object> params) {
        try {
            JSONObject json = new JSONObject();
            // A null map sends the event with an empty property object.
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    json.put(entry.getKey(), entry.getValue());
                }
            }
            SensorDataUtil.getInstance().track(eventName, json);
        } catch (Throwable e) {
            CrashLog.logException(e);
        }
    }
}
