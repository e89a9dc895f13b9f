/*
 * Collects debug trace lines into one shared buffer and logs the whole buffer on each call, so
 * every entry shows the full trail so far; nothing runs unless UtilConfig.DEBUG is set.
 */
package com.talvavia.snake.utils;

import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.lib.util.framework.LogUtils;

/**
 * 文字轨迹日志助手
 *
 */

public final class LogAppend {
    private static volatile StringBuilder mLogBuilder  = new StringBuilder();

    /**
     * 打印文字轨迹
     * @param tag String
     * @param msg String
     */
    public static void log(String tag,String msg){
        if(!UtilConfig.DEBUG) return;

        synchronized (LogAppend.class) {
            mLogBuilder.append(" \n")
                    .append("["+tag+"] : "+msg);

            // Example: log(A, x) then log(B, y) makes the second call print both entries, [A] : x
            // and [B] : y, each preceded by a space and newline.
            LogUtils.i(tag,mLogBuilder.toString());
        }
    }

    /**
     * 打印文字轨迹
     * @param tag String
     * @param format String
     * @param argv Object[]
     */
    public static void log(String tag,String format, Object... argv){
        if(!UtilConfig.DEBUG) return;
        synchronized (LogAppend.class) {
            mLogBuilder.append(" \n")
                    .append("["+tag+"] : "+ String.format(format,argv));

            LogUtils.i(tag,mLogBuilder.toString());
        }
    }

    /**
     * 清除log
     */
    public static void clean(){
        // Swaps in a fresh buffer instead of clearing it; the field is volatile so other threads
        // see the new one.
        mLogBuilder = new StringBuilder();
    }
}
