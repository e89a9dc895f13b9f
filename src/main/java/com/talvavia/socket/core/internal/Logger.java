/*
 * Writes Android debug and error logs under a bracketed prefix, and only while debug is on.
 */
package com.talvavia.socket.core.internal;

import android.text.TextUtils;
import android.util.Log;

public final class Logger {

    private String mTag = "[Socket]: ";
    private boolean mIsDebug = false;

    public void setTag(String tag) {
        // TextUtils.isEmpty is true for both null and empty, so either one keeps the current
        // prefix.
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        mTag = "[" + tag + "]: ";
    }

    public void setDebug(boolean isDebug) {
        this.mIsDebug = isDebug;
    }

    public void d(String tag, String msg) {
        if (!mIsDebug) return;
        // The log tag is the prefix plus the tag, so "[Socket]: " and "SOCKET" give "[Socket]:
        // SOCKET".
        Log.d(mTag + tag, msg);
    }

    public void d(String tag, String format, Object... args) {
        if (!mIsDebug) return;
        // Formatting happens only after the debug check, so String.format is skipped when logging
        // is off.
        Log.d(mTag + tag, String.format(format, args));
    }

    public void e(String tag, String msg) {
        if (!mIsDebug) return;
        Log.e(mTag + tag, msg);
    }


    public void e(String tag, String format, Object... args) {
        if (!mIsDebug) return;
        Log.e(mTag + tag, String.format(format, args));
    }
}
