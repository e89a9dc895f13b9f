/*
 * Writes debug and error messages to logcat and, when a sink has been set through setiLogger,
 * passes each message to that sink first with the matching Log priority.
 */
package com.talvavia.snake.lib.log;

import android.util.Log;

public class InfoLog {

    /**
     * Static, so one sink is shared by every caller; null means logcat only.
     */
    private static ILogger iLogger;

    private static class SingletonHolder {
        static final InfoLog instance = new InfoLog();
    }

    public static InfoLog getInstance() {
        return SingletonHolder.instance;
    }

    public void d(String tag,String msg) {
        if (iLogger != null){
            iLogger.log(Log.DEBUG,tag,msg);
        }
        Log.d(tag,msg);
    }

    public void e(String tag,String msg) {
        if (iLogger != null){
            iLogger.log(Log.ERROR,tag,msg);
        }
        Log.e(tag,msg);
    }

    public static void setiLogger(ILogger logger) {
        iLogger = logger;
    }
}
