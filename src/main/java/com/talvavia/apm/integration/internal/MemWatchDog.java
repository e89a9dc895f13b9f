/*
 * Runs a background thread that samples heap use at a fixed interval and reports a memory event
 * when usage goes over a threshold. Each pass sleeps first, then divides used memory (total minus
 * free) by max memory, using MemoryUtil. It compares that ratio with the data hook's
 * sampleMemRatio. When the ratio is higher, it sends a "Mem" transaction through
 * APMConfigure.perf().reportMem(), labelled with the current page, the ratio, the view hierarchy
 * and the used memory.
 */
package com.talvavia.apm.integration.internal;

import androidx.annotation.NonNull;

import com.talvavia.apm.APMConfigure;
import com.talvavia.apm.perf.api.IOptions;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.framework.MemoryUtil;

public class MemWatchDog extends Thread {
    private final String TAG = "MemWatchDog";
    private final long timeoutIntervalMillis;
    private final IOptions options;

    public MemWatchDog(@NonNull IOptions options) {
        this.options = options;
        // The interval is read once here, so later setMemSampleInterval calls do not change a
        // watchdog that is already built.
        this.timeoutIntervalMillis = options.getMemSampleInterval();
    }


    @Override
    public void run() {
        setName("|Mem-WatchDog|");

        final long interval = this.timeoutIntervalMillis;

        // The hook is queried again on every pass, so sampling can be switched off at runtime. The
        // check runs before the sleep, so one more sample still follows if the hook turns false
        // during the sleep.
        while (options.getDataHook().enableSampleMem()) {
            // for each sample we do a sleep first
            if (isInterrupted()) return;

            try {
                sleep(interval);
            } catch (InterruptedException e) {
                // Catching InterruptedException clears the interrupt flag, so it is set again here
                // before the thread exits.
                try {
                    currentThread().interrupt();
                } catch (SecurityException unimportant) {
                    LogUtils.d(TAG, "failed to interrupt due to: " + unimportant.getMessage());
                    return;
                }
                LogUtils.d(TAG, "interrupted msg: " + e.getMessage());
                return;
            }

            LogUtils.d(TAG, "tick one");

            float maxMem = MemoryUtil.getMaxMemory();
            float usedMem = MemoryUtil.getTotalMemory() - MemoryUtil.getFreeMemory();
            float rate = 0;
            // A zero max leaves rate at 0, so no event fires for any non-negative threshold.
            // Example: total 200, free 50 and max 400 give 150 / 400 = 0.375, which reports when
            // sampleMemRatio is 0.3.
            if (maxMem != 0)
                rate = 1.0f * usedMem / maxMem;

            if (rate > options.getDataHook().sampleMemRatio()) {
                 LogUtils.d(TAG, "report mem event");
                APMConfigure.perf().reportMem()
                        .startTransaction("Mem", 0.0)
                        .addLabel("curView", options.getDataHook().getCurrPage())
                        .addLabel("memRate", rate)
                        .addLabel("viewhierarchy", options.getDataHook().getViewHierarchy())
                        .addLabel("curMem", usedMem)
                        .report();
            }
        }
    }
}
