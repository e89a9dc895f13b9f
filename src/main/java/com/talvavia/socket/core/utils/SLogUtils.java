/*
 * Puts logcat output and Netty's internal logging behind one debug switch. The static block
 * installs a custom logger factory as Netty's default. setDebug then moves that factory between
 * DEBUG and ERROR in step with the local flag.
 */
package com.talvavia.socket.core.utils;

import android.util.Log;

import io.netty.log.SKNettyLoggerFactory;
import io.netty.util.internal.logging.InternalLogLevel;
import io.netty.util.internal.logging.InternalLoggerFactory;

public final class SLogUtils {

    /**
     * Defaults to false, so every d and e call prints nothing until setDebug(true).
     */
    private static boolean sIsDebug;
    private static final SKNettyLoggerFactory sLoggerFactory;
    private static String sTag = "[Socket]: ";

    static {
        sLoggerFactory = new SKNettyLoggerFactory();
        InternalLoggerFactory.setDefaultFactory(sLoggerFactory);
    }

    public static void d(String tag, String msg) {
        if (!sIsDebug) {
            return;
        }
        // The tag is prefixed, so d("Conn", ...) logs under "[Socket]: Conn".
        Log.d(sTag + tag, msg);
    }

    public static void e(String tag, String msg) {
        if (!sIsDebug) {
            return;
        }
        Log.e(sTag + tag, msg);
    }

    public static void setDebug(boolean isDebug) {
        sIsDebug = isDebug;
        sLoggerFactory.setLogLevel(isDebug ? InternalLogLevel.DEBUG : InternalLogLevel.ERROR);
    }

    /**
     * The format overloads check the flag first, so disabled logging does no String.format work.
     */
    public static void d(String tag, String format, Object... argv) {
        if (!sIsDebug) {
            return;
        }
        Log.d(sTag + tag, String.format(format, argv));
    }

    public static void e(String tag, String format, Object... argv) {
        if (!sIsDebug) {
            return;
        }
        Log.e(sTag + tag, String.format(format, argv));
    }

}
