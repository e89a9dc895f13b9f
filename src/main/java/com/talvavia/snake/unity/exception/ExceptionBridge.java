/*
 * Static entry points that the Unity layer calls to hand the user id, log lines, custom keys and
 * exceptions to the APM configuration and the info log.
 */
package com.talvavia.snake.unity.exception;

import com.talvavia.apm.APMConfigure;
import com.talvavia.snake.lib.log.InfoLog;

/**
 * Unity异常桥接，提供给Unity层调用
 */
public class ExceptionBridge {

    public static void setUserId(String userId) {
        APMConfigure.onLogin(userId);
    }

    public static void log(String message) {
        InfoLog.getInstance().d("UnityLog", message);
    }

    public static void logException(String type, String message, String stackTrace) {
        // The stack trace string is parsed by UnityException as a JSON array of frames.
        UnityException unityException = new UnityException(type, message, stackTrace);
        APMConfigure.logException(6, unityException);
    }

    public static void setCustomKey(String key, String value) {
        APMConfigure.addExtraData(key, value);
    }
}
