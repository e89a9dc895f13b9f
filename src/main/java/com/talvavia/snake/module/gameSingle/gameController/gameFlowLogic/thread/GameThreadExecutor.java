package com.talvavia.snake.module.gameSingle.gameController.gameFlowLogic.thread;

import java.util.concurrent.atomic.AtomicLong;

public class GameThreadExecutor {

    /**
     * A shared counter gives each executor's thread a unique suffix: "x" becomes "SGame-x-1", then
     * "SGame-x-2".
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

    /**
     * Runnables posted after close are dropped without notice, and a null runnable is ignored.
     */
    public void execute(Runnable run) {
        if (gameLogicThread.isClosed())
            return;
        if (run != null)
            gameLogicThread.getHandler().post(run);
    }

    public void removeCallbacks(Runnable run) {
        // Skipped once closed, because the handler has already been nulled.
        if (!gameLogicThread.isClosed())
            gameLogicThread.getHandler().removeCallbacks(run);
    }
}
