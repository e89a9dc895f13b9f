package com.talvavia.voice.internal;

import android.os.Handler;
import android.os.Looper;

/**
 * Delivers voice SDK callbacks on the main thread: runs at once when already there, else posts.
 */
public class InnerMainThreadUtil {
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void postToMainThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sMainHandler.post(runnable);
        }
    }
}
