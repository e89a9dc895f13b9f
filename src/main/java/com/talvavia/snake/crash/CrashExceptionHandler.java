package com.talvavia.snake.crash;

import android.os.Process;

/**
 * Default uncaught-exception handler of the app. It writes a crash record, then passes the
 * exception to the handler that was the default before it (the platform's), or ends the process.
 */
public class CrashExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler mDefaultHandler;

    public CrashExceptionHandler() {
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            CrashWriter.write("crash", thread, throwable, null);
        } catch (Throwable ignore) {
        }
        if (mDefaultHandler != null && mDefaultHandler != this) {
            mDefaultHandler.uncaughtException(thread, throwable);
        } else {
            Process.killProcess(Process.myPid());
            System.exit(10);
        }
    }
}
