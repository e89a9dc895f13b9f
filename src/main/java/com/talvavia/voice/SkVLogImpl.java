/*
 * Implements VLog.ILog by writing to logcat at the matching level under the tag "SkVoice-" plus
 * key. Each method formats its message with String.format only when args is non-empty. A message
 * containing a literal '%' and no arguments is therefore logged unchanged.
 */
package com.talvavia.voice;

import android.util.Log;

import com.talvavia.voice.internal.VLog;

public class SkVLogImpl implements VLog.ILog {

    private static final String TAG = "SkVoice-";

    @Override
    public void d(String key, String msg, Object... args) {
        // For example, d("Net", "rtt %d", 40) logs "rtt 40" under the tag "SkVoice-Net".
        if (args != null && args.length != 0) {
            msg = String.format(msg, args);
        }
        Log.d(TAG + key, msg);
    }

    @Override
    public void e(String key, String msg, Object... args) {
        if (args != null && args.length != 0) {
            msg = String.format(msg, args);
        }
        Log.e(TAG + key, msg);
    }

    @Override
    public void i(String key, String msg, Object... args) {
        if (args != null && args.length != 0) {
            msg = String.format(msg, args);
        }
        Log.i(TAG + key, msg);
    }

    @Override
    public void printErrStackTrace(String tag, Throwable tr, String format, Object... args) {
        if (args != null && args.length != 0) {
            format = String.format(format, args);
        }
        // With no arguments, a null format becomes an empty string, so the entry starts with two
        // spaces followed by the trace.
        if (format == null) {
            format = "";
        }
        // The message and the stack trace go out as one log entry, separated by two spaces.
        format = format + "  " + Log.getStackTraceString(tr);
        // The literal equals TAG, so error traces share the same tag prefix as the other levels.
        Log.e("SkVoice-" + tag, format);
    }

    @Override
    public void v(String key, String msg, Object... args) {
        if (args != null && args.length != 0) {
            msg = String.format(msg, args);
        }
        Log.v(TAG + key, msg);
    }

    @Override
    public void w(String key, String msg, Object... args) {
        if (args != null && args.length != 0) {
            msg = String.format(msg, args);
        }
        Log.w(TAG + key, msg);
    }
}
