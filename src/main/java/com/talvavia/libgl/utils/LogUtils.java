/*
 * Wraps android.util.Log so every level can be silenced at once through the static DebugAble
 * switch.
 */
package com.talvavia.libgl.utils;

import android.util.Log;

public class LogUtils {
    /**
     * Public and mutable; setting it false makes every method return before logging.
     */
    public static boolean DebugAble = true;

    public static void d(String TAG, String text) {
        if (!DebugAble) {
            return;
        }
        Log.d(TAG, text);
    }

    public static void e(String TAG, String text) {
        if (!DebugAble) {
            return;
        }
        Log.e(TAG, text);
    }

    public static void i(String TAG, String text) {
        if (!DebugAble) {
            return;
        }
        Log.i(TAG, text);
    }

    public static void v(String TAG, String text) {
        if (!DebugAble) {
            return;
        }
        Log.v(TAG, text);
    }

    public static void w(String TAG, String text) {
        if (!DebugAble) {
            return;
        }
        Log.w(TAG, text);
    }
}
