/*
 * Gives each game logic loop its own GameHandlerThread and posts or removes Runnables on it. A
 * static counter makes thread names unique, so the first executor named "logic" runs on
 * "SGame-logic-1". After close(), execute and removeCallbacks do nothing.
 */
package com.talvavia.snake.module.gameSingle.gameController.gameFlowLogic.thread;

import android.os.Handler;

import java.util.concurrent.atomic.AtomicLong;

public class GameThreadExecutor {

    /**
     * Shared across all executors; incrementAndGet starts at 1 and never repeats within the
     * process.
     */
    private static AtomicLong ThreadCount = new AtomicLong();
    protected GameHandlerThread gameLogicThread;

    public GameThreadExecutor(String name) {
        this.gameLogicThread = new GameHandlerThread(name + "-" + ThreadCount.incrementAndGet());
    }

    public void close() {
        try {
            gameLogicThread.close();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void execute(Runnable run) {
        // The handler is read once, as close() may null it at any time.
        Handler handler = gameLogicThread.getHandler();
        if (handler == null)
            return;
        // Null runnables are skipped instead of passed to Handler.post.
        if (run != null)
            handler.post(run);
    }

    public void removeCallbacks(Runnable run) {
        // Same single read as in execute; after close there is nothing to remove from.
        Handler handler = gameLogicThread.getHandler();
        if (handler != null)
            handler.removeCallbacks(run);
    }
}
