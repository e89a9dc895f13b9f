/*
 * Background thread that watches another thread for hangs. Each round it posts a reset task to
 * that thread through IThreadHandler and sleeps for the timeout. If the task has not run by the
 * time it wakes, it logs an SKANRException through APMConfigure. The tick and reported flags are
 * shared between this thread and the watched thread, which is why they are atomic.
 */
package com.talvavia.apm.anr;

import com.talvavia.apm.APMConfigure;
import com.talvavia.snake.lib.util.framework.LogUtils;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class SKANRWatchDog extends Thread {

    /**
     * Time added since the watched thread last ran the ticker; zero means the thread has
     * responded.
     */
    private final AtomicLong tick = new AtomicLong(0);

    /**
     * Keeps one stall from being reported more than once; it is cleared only when the ticker
     * finally runs.
     */
    private final AtomicBoolean reported = new AtomicBoolean(false);

    private final long timeoutIntervalMillis;
    private final IThreadHandler threadHandler;

    /**
     * Runs on the watched thread, so a stalled thread leaves both values set.
     */
    private final Runnable ticker = () -> {
        tick.set(0);
        reported.set(false);
    };

    public SKANRWatchDog(long timeoutIntervalMillis, IThreadHandler threadHandler) {
        this.timeoutIntervalMillis = timeoutIntervalMillis;
        this.threadHandler = threadHandler;
    }

    @Override
    public void run() {
        super.run();

        setName("|SK-ANR-WatchDog|");

        long interval = timeoutIntervalMillis;

        while (!isInterrupted()) {
            // A new ticker is posted only when the last one has run. While the thread is still
            // stalled, tick keeps growing but no more tasks pile up in its queue.
            boolean needPost = tick.get() == 0;
            tick.addAndGet(interval);
            if (needPost) {
                threadHandler.exec(ticker);//多个ticker合并
            }

            try {
                // Example with a 5000 ms timeout: tick becomes 5000 and a ticker is posted. If the
                // thread runs it during the sleep, tick is 0 on waking and nothing is reported. If
                // it doesn't, one ANR is logged, and the next rounds push tick to 10000 and beyond
                // without reporting again.
                Thread.sleep(interval);
            } catch (InterruptedException e) {
                try {
                    // Restores the interrupt flag cleared by sleep before leaving the loop.
                    Thread.currentThread().interrupt();
                } catch (SecurityException ex) {
                    LogUtils.w("Failed to interrupt due to SecurityException: %s", e.getMessage());
                    break;
                }
                LogUtils.w("Interrupted: %s", e.getMessage());
                break;
            }

            // This report only takes effect after APMConfigure.init; before that, logException
            // ignores it.
            if (tick.get() != 0 && !reported.get()) {
                LogUtils.i("Raising ANR");
                final String message = "Application Not Responding for at least " + timeoutIntervalMillis + " ms.";
                APMConfigure.logException(new SKANRException(message, threadHandler.getThread()));
                interval = timeoutIntervalMillis;
                reported.set(true);
            }
        }

    }
}
