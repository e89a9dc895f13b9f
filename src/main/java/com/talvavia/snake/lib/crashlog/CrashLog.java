/*
 * Passes caught exceptions to the one registered ICrashLog, if any, and in debug builds also
 * prints their stack trace.
 */
package com.talvavia.snake.lib.crashlog;

import com.talvavia.snake.lib.util.UtilConfig;

public class CrashLog {

    private static ICrashLog iCrashLog;


    public static void logException(Throwable throwable) {
        if (iCrashLog != null)
            iCrashLog.logException(throwable);
        if (UtilConfig.DEBUG && throwable != null)
            throwable.printStackTrace();
    }

    public static void registerCrashLog(ICrashLog iCrashLog1) {
        iCrashLog = iCrashLog1;
    }

}
