/*
 * Provides static debug logging that forwards to a single ILog implementation backed by
 * android.util.Log. Every public method returns at once unless setDebug(true) has been called from
 * inside the package, so logging is off by default. When logging is on, the message goes through
 * String.format only if arguments were passed. The tag is then prefixed with the calling thread's
 * name, so lines from parallel download threads can be told apart.
 */
package com.talvavia.download.core;

import android.util.Log;

@SuppressWarnings("unused")
public final class DLog {

    private static final String TAG = "DLog";

    private static final ILog sLogImpl;
    private static final ILog DEFAULT;
    private static boolean sIsDebug;

    static {
        // The default implementation builds tags such as DLog-[main]-HttpBlockTask for tag
        // HttpBlockTask logged on thread main, then calls the Log method of the matching level.
        DEFAULT = new ILog() {

            @SuppressWarnings("StringOperationCanBeSimplified")
            @Override
            public void d(String tag, String msg, Object... args) {
                String threadName = Thread.currentThread().getName();
                // Formatting is skipped for a null or empty argument array, so a message that
                // contains a percent sign but no arguments is logged as written instead of going
                // through String.format.
                if (args != null && args.length != 0) {
                    msg = String.format(msg, args);
                }
                tag = "DLog-[" + threadName + "]-" + tag;
                Log.d(tag, msg);
            }

            @SuppressWarnings("StringOperationCanBeSimplified")
            @Override
            public void e(String tag, String msg, Object... args) {
                String threadName = Thread.currentThread().getName();
                if (args != null && args.length != 0) {
                    msg = String.format(msg, args);
                }
                tag = "DLog-[" + threadName + "]-" + tag;
                Log.e(tag, msg);
            }

            @SuppressWarnings("StringOperationCanBeSimplified")
            @Override
            public void i(String tag, String msg, Object... args) {
                String threadName = Thread.currentThread().getName();
                if (args != null && args.length != 0) {
                    msg = String.format(msg, args);
                }
                tag = "DLog-[" + threadName + "]-" + tag;
                Log.i(tag, msg);
            }

            @SuppressWarnings("StringOperationCanBeSimplified")
            @Override
            public void printErrStackTrace(String tag, Throwable e, String format, Object... args) {
                String threadName = Thread.currentThread().getName();
                if (args != null && args.length != 0) {
                    format = String.format(format, args);
                }
                // A null message becomes empty so the concatenation below does not produce the
                // text null; the stack trace follows after two spaces, and the whole text is
                // logged at error level.
                if (format == null) {
                    format = "";
                }
                format = format + "  " + Log.getStackTraceString(e);
                tag = "DLog-[" + threadName + "]-" + tag;
                Log.e(tag, format);
            }

            @SuppressWarnings("StringOperationCanBeSimplified")
            @Override
            public void v(String tag, String msg, Object... args) {
                String threadName = Thread.currentThread().getName();
                if (args != null && args.length != 0) {
                    msg = String.format(msg, args);
                }
                tag = "DLog-[" + threadName + "]-" + tag;
                Log.v(tag, msg);
            }

            @SuppressWarnings("StringOperationCanBeSimplified")
            @Override
            public void w(String tag, String msg, Object... args) {
                String threadName = Thread.currentThread().getName();
                if (args != null && args.length != 0) {
                    msg = String.format(msg, args);
                }
                tag = "DLog-[" + threadName + "]-" + tag;
                Log.w(tag, msg);
            }
        };

        // Logging starts disabled, and because sLogImpl is final the default implementation cannot
        // be replaced after this block.
        sIsDebug = false;
        sLogImpl = DEFAULT;
    }

    public static void d(String tag, String msg, Object... args) {
        // The debug check comes first, so when logging is off no formatting or thread-name lookup
        // takes place; every level below repeats the same guard.
        if (!sIsDebug) {
            return;
        }
        if (sLogImpl != null) {
            sLogImpl.d(tag, msg, args);
        }
    }

    public static void e(String tag, String msg, Object... args) {
        if (!sIsDebug) {
            return;
        }
        if (sLogImpl != null) {
            sLogImpl.e(tag, msg, args);
        }
    }

    public static void i(String tag, String msg, Object... args) {
        if (!sIsDebug) {
            return;
        }
        if (sLogImpl != null) {
            sLogImpl.i(tag, msg, args);
        }
    }

    public static void printErrStackTrace(String tag, Throwable e, String format, Object... args) {
        if (!sIsDebug) {
            return;
        }
        if (sLogImpl != null) {
            sLogImpl.printErrStackTrace(tag, e, format, args);
        }
    }

    public static void v(String tag, String msg, Object... args) {
        if (!sIsDebug) {
            return;
        }
        if (sLogImpl != null) {
            sLogImpl.v(tag, msg, args);
        }
    }

    public static void w(String tag, String msg, Object... args) {
        if (!sIsDebug) {
            return;
        }
        if (sLogImpl != null) {
            sLogImpl.w(tag, msg, args);
        }
    }

    /**
     * Package-private, so only code in this package can switch logging on or off.
     */
    static void setDebug(boolean debug) {
        sIsDebug = debug;
    }

    /**
     * Each method mirrors one Log level; printErrStackTrace takes the throwable first and a format
     * string that may be null.
     */
    public interface ILog {

        void d(String tag, String msg, Object... args);

        void e(String tag, String msg, Object... args);

        void i(String tag, String msg, Object... args);

        void printErrStackTrace(String tag, Throwable e, String format, Object... args);

        void v(String tag, String msg, Object... args);

        void w(String tag, String msg, Object... args);
    }
}
