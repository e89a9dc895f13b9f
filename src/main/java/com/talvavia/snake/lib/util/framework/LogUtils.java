/*
 * Wraps android.util.Log so every message goes out under one shared tag, and only while debug mode
 * is on. setDebugMode and setMainTag set static state that every logging call reads. Until
 * setDebugMode(true) runs, sIsDebug is false and every call returns at once. The overloads that
 * take a tag or several objects build their text in one reused StringBuilder, clearing it first,
 * then pass the finished string to the matching Log level.
 */
package com.talvavia.snake.lib.util.framework;

import android.text.TextUtils;
import android.util.Log;

public class LogUtils
{
    /**
     * Scratch buffer shared by all formatting overloads. Each call empties it with clearBuilder
     * before appending, so no text carries over from the previous message.
     */
    private static final StringBuilder sLogBuilder = new StringBuilder(245);

    /**
     * Defaults to false, so nothing is logged until setDebugMode(true) is called.
     */
    private static boolean sIsDebug;

    /**
     * Tag passed to Log for every message. The per-call tag argument only becomes a text prefix
     * inside the message.
     */
    private static String sTag = "Snake-Android";

    public static void setDebugMode(boolean isDebug)
    {
        sIsDebug = isDebug;
    }

    public static void setMainTag(String tag)
    {
        sTag = tag;
    }

    /**
     * Single-message form that skips null or empty text. The tag forms do not skip it, so they log
     * an empty message as just its prefix.
     */
    public static void d(String msg)
    {
        if (!sIsDebug) return;
        if (TextUtils.isEmpty(msg)) return;

        Log.d(sTag, msg);
    }

    public static void e(String msg)
    {
        if (!sIsDebug) return;
        if (TextUtils.isEmpty(msg)) return;

        Log.e(sTag, msg);
    }

    public static void i(String msg)
    {
        if (!sIsDebug) return;
        if (TextUtils.isEmpty(msg)) return;

        Log.i(sTag, msg);
    }

    public static void v(String msg)
    {
        if (!sIsDebug) return;
        if (TextUtils.isEmpty(msg)) return;

        Log.v(sTag, msg);
    }

    public static void w(String msg)
    {
        if (!sIsDebug) return;
        if (TextUtils.isEmpty(msg)) return;

        Log.w(sTag, msg);
    }

    /**
     * Formats as "[tag]: msg", e.g. d("Net", "ok") logs "[Net]: ok" under sTag. A null tag or msg
     * is appended as the text null.
     */
    public static synchronized void d(String tag, String msg)
    {
        if (!sIsDebug) return;

        clearBuilder();
        sLogBuilder.append("[").append(tag).append("]: ").append(msg);

        Log.d(sTag, sLogBuilder.toString());
    }

    public static synchronized void e(String tag, String msg)
    {
        if (!sIsDebug) return;

        clearBuilder();
        sLogBuilder.append("[").append(tag).append("]: ").append(msg);

        Log.e(sTag, sLogBuilder.toString());
    }

    public static synchronized void i(String tag, String msg)
    {
        if (!sIsDebug) return;

        clearBuilder();
        sLogBuilder.append("[").append(tag).append("]: ").append(msg);

        Log.i(sTag, sLogBuilder.toString());
    }

    public static synchronized void v(String tag, String msg)
    {
        if (!sIsDebug) return;

        clearBuilder();
        sLogBuilder.append("[").append(tag).append("]: ").append(msg);

        Log.v(sTag, sLogBuilder.toString());
    }

    public static synchronized void w(String tag, String msg)
    {
        if (!sIsDebug) return;

        clearBuilder();
        sLogBuilder.append("[").append(tag).append("]: ").append(msg);

        Log.w(sTag, sLogBuilder.toString());
    }

    /**
     * Joins the objects' string forms with no separator, so v("x=", 3, null) logs "x=3null". A
     * null array returns without logging.
     */
    public static synchronized void v(Object... objs)
    {
        if (!sIsDebug || objs == null) return;

        clearBuilder();
        for (Object o : objs)
        {
            sLogBuilder.append(o);
        }

        Log.v(sTag, sLogBuilder.toString());
    }

    public static synchronized void d(Object... objs)
    {
        if (!sIsDebug || objs == null) return;

        clearBuilder();
        for (Object o : objs)
        {
            sLogBuilder.append(o);
        }

        Log.d(sTag, sLogBuilder.toString());
    }

    public static synchronized void e(Object... objs)
    {
        if (!sIsDebug || objs == null) return;

        clearBuilder();
        for (Object o : objs)
        {
            sLogBuilder.append(o);
        }

        Log.e(sTag, sLogBuilder.toString());
    }

    public static synchronized void i(Object... objs)
    {
        if (!sIsDebug || objs == null) return;

        clearBuilder();
        for (Object o : objs)
        {
            sLogBuilder.append(o);
        }

        Log.i(sTag, sLogBuilder.toString());
    }

    public static synchronized void w(Object... objs)
    {
        if (!sIsDebug || objs == null) return;

        clearBuilder();
        for (Object o : objs)
        {
            sLogBuilder.append(o);
        }

        Log.w(sTag, sLogBuilder.toString());
    }

    /**
     * Chosen when a String is followed by non-String values, e.g. v("Net", 1, 2) logs "[Net]: 12".
     * Two plain Strings pick the (String, String) overload instead, which gives the same text.
     */
    public static synchronized void v(String tag, Object... objs)
    {
        if (!sIsDebug || objs == null) return;

        clearBuilder();
        sLogBuilder.append("[").append(tag).append("]: ");

        for (Object o : objs)
        {
            sLogBuilder.append(o);
        }

        Log.v(sTag, sLogBuilder.toString());
    }

    public static synchronized void d(String tag, Object... objs)
    {
        if (!sIsDebug || objs == null) return;

        clearBuilder();
        sLogBuilder.append("[").append(tag).append("]: ");

        for (Object o : objs)
        {
            sLogBuilder.append(o);
        }

        Log.d(sTag, sLogBuilder.toString());
    }

    public static synchronized void e(String tag, Object... objs)
    {
        if (!sIsDebug || objs == null) return;

        clearBuilder();
        sLogBuilder.append("[").append(tag).append("]: ");

        for (Object o : objs)
        {
            sLogBuilder.append(o);
        }

        Log.e(sTag, sLogBuilder.toString());
    }

    public static synchronized void i(String tag, Object... objs)
    {
        if (!sIsDebug || objs == null) return;

        clearBuilder();
        sLogBuilder.append("[").append(tag).append("]: ");

        for (Object o : objs)
        {
            sLogBuilder.append(o);
        }

        Log.i(sTag, sLogBuilder.toString());
    }

    public static synchronized void w(String tag, Object... objs)
    {
        if (!sIsDebug || objs == null) return;

        clearBuilder();
        sLogBuilder.append("[").append(tag).append("]: ");

        for (Object o : objs)
        {
            sLogBuilder.append(o);
        }

        Log.w(sTag, sLogBuilder.toString());
    }

    /**
     * Sets the length to zero but keeps the buffer's capacity, so repeated messages reuse the same
     * storage.
     */
    private static void clearBuilder()
    {
        sLogBuilder.setLength(0);
    }
}
