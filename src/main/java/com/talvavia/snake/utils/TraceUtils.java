package com.talvavia.snake.utils;

import android.util.Log;

/**
 * Stack traces as text for log lines and reports.
 */
public final class TraceUtils {

    private TraceUtils() {
    }

    public static String getStackTrace(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        return Log.getStackTraceString(throwable);
    }
}
