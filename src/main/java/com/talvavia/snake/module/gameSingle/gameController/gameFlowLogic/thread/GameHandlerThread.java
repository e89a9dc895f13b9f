/*
 * Starts a named foreground-priority Android looper thread as soon as it is constructed and
 * exposes a Handler bound to it. close() clears the handler and quits the looper, and isClosed()
 * reports closure from that cleared handler.
 */
package com.talvavia.snake.module.gameSingle.gameController.gameFlowLogic.thread;

import android.os.Handler;
import android.os.HandlerThread;

public class GameHandlerThread extends HandlerThread {
    private Handler sHandler;

    public GameHandlerThread(String name) {
        super("SGame-" + name,
                android.os.Process.THREAD_PRIORITY_FOREGROUND);
        start();
        // getLooper() waits until the freshly started thread has its looper, so the handler is
        // bound before the constructor returns.
        sHandler = new Handler(getLooper());
    }

    public void close() {
        try {
            // Clearing the handler first makes isClosed() true and turns later getHandler()
            // callers into null checks.
            sHandler = null;
            quit();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public GameHandlerThread get() {
        return this;
    }

    public Handler getHandler() {
        return sHandler;
    }

    public boolean isClosed() {
        return sHandler == null;
    }
}
