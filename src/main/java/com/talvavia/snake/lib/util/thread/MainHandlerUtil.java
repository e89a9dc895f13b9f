package com.talvavia.snake.lib.util.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * One Handler on the main looper shared by the whole process.
 */
public final class MainHandlerUtil {

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private MainHandlerUtil() {
    }

    public static Handler getHandler() {
        return sHandler;
    }

    public static boolean post(Runnable runnable) {
        if (runnable == null) {
            return false;
        }
        return sHandler.post(runnable);
    }

    public static boolean postDelay(Runnable runnable, long delayMillis) {
        if (runnable == null) {
            return false;
        }
        return sHandler.postDelayed(runnable, delayMillis);
    }

    public static void remove(Runnable runnable) {
        if (runnable != null) {
            sHandler.removeCallbacks(runnable);
        }
    }

    /**
     * Runs at once when called on the main thread, else posts to it.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sHandler.post(runnable);
        }
    }
}
