package com.talvavia.snake.crash;

/**
 * Default uncaught-exception handler of the app. It writes a crash record, then passes the
 * exception to the handler that was the default before it (the platform's, which ends the process on a
 * device); with none, as on a plain JVM, it prints the exception as the JVM does.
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
            System.err.print("Exception in thread \"" + thread.getName() + "\" ");
            throwable.printStackTrace();
        }
    }
}
