/*
 * Routes log calls through one replaceable ILog sink that defaults to android.util.Log. Each
 * static method first checks the shared debug flag and returns at once when it is off. Because the
 * flag starts false, nothing is logged until setDebug(true) runs. When logging is on, each method
 * reads the current sink and calls it only if it is non-null, so setting the sink to null also
 * silences logging.
 */
package com.talvavia.voice.internal;

import android.util.Log;

/**
 * 日志类
 */
public final class VLog {
    private final static ILog DEFAULT = new ILog() {
        @Override
        public void d(String tag, String msg, Object... args) {
            // With no args the message is passed through untouched, so a literal % is safe. With
            // args, String.format throws IllegalFormatException when a placeholder does not match
            // its argument, e.g. "%d" given a String.
            if (args == null || args.length == 0) {
                Log.d(tag, msg);
            } else {
                Log.d(tag, String.format(msg, args));
            }
        }

        @Override
        public void e(String tag, String msg, Object... args) {
            if (args == null || args.length == 0) {
                Log.e(tag, msg);
            } else {
                Log.e(tag, String.format(msg, args));
            }
        }

        @Override
        public void i(String tag, String msg, Object... args) {
            if (args == null || args.length == 0) {
                Log.i(tag, msg);
            } else {
                Log.i(tag, String.format(msg, args));
            }
        }

        @Override
        public void printErrStackTrace(String tag, Throwable tr, String format, Object... args) {
            // A null format becomes an empty string before concatenation, so the line never starts
            // with the text "null". The output is the message, two spaces, then the stack trace
            // from Log.getStackTraceString.
            if (args != null && args.length != 0) {
                format = String.format(format, args);
            }
            if (format == null) {
                format = "";
            }
            Log.e(tag, format + "  " + Log.getStackTraceString(tr));
        }

        @Override
        public void v(String tag, String msg, Object... args) {
            if (args == null || args.length == 0) {
                Log.v(tag, msg);
            } else {
                Log.v(tag, String.format(msg, args));
            }
        }

        @Override
        public void w(String tag, String msg, Object... args) {
            if (args == null || args.length == 0) {
                Log.w(tag, msg);
            } else {
                Log.w(tag, String.format(msg, args));
            }
        }
    };

    /**
     * Current sink, replaced by setVLogImp; it may be null, which the static methods treat as
     * logging disabled.
     */
    private static ILog sLogImpl = DEFAULT;
    /**
     * Master switch checked before anything else in every static method.
     */
    private static boolean isDebug = false;

    public interface ILog {
        void d(String tag, String msg, Object... args);

        void e(String tag, String msg, Object... args);

        void i(String tag, String msg, Object... args);

        void printErrStackTrace(String tag, Throwable tr, String format, Object... args);

        void v(String tag, String msg, Object... args);

        void w(String tag, String msg, Object... args);
    }


    public static void d(String tag, String msg, Object... args) {
        if (!isDebug){
            return;
        }
        // Read once into a local, so the null check and the call always use the same sink even if
        // setVLogImp runs in between.
        ILog logImpl = sLogImpl;
        if (logImpl != null) {
            logImpl.d(tag, msg, args);
        }
    }

    public static void e(String tag, String msg, Object... args) {
        if (!isDebug){
            return;
        }
        ILog logImpl = sLogImpl;
        if (logImpl != null) {
            logImpl.e(tag, msg, args);
        }
    }

    public static void i(String tag, String msg, Object... args) {
        if (!isDebug){
            return;
        }
        ILog logImpl = sLogImpl;
        if (logImpl != null) {
            logImpl.i(tag, msg, args);
        }
    }

    public static void printErrStackTrace(String tag, Throwable tr, String format, Object... args) {
        if (!isDebug){
            return;
        }
        ILog logImpl = sLogImpl;
        if (logImpl != null) {
            logImpl.printErrStackTrace(tag, tr, format, args);
        }
    }

    public static void v(String tag, String msg, Object... args) {
        if (!isDebug){
            return;
        }
        ILog logImpl = sLogImpl;
        if (logImpl != null) {
            logImpl.v(tag, msg, args);
        }
    }

    public static void w(String tag, String msg, Object... args) {
        if (!isDebug){
            return;
        }
        ILog logImpl = sLogImpl;
        if (logImpl != null) {
            logImpl.w(tag, msg, args);
        }
    }

    public static void setDebug(boolean debug) {
        isDebug = debug;
    }

    public static void setVLogImp(ILog logImpl) {
        sLogImpl = logImpl;
    }

}
