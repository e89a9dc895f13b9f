/*
 * Starts a MemWatchDog thread to sample memory when the options' data hook allows it, and
 * interrupts it on destroy. The thread is held in a static field, so all instances share one
 * watchdog, and init won't start a second one while it is still alive.
 */
package com.talvavia.apm.integration;

import androidx.annotation.NonNull;

import com.talvavia.apm.integration.internal.MemWatchDog;
import com.talvavia.apm.perf.api.IOptions;

import org.jetbrains.annotations.NotNull;

public class MemIntegration implements IIntegration {

    @NotNull
    private final IOptions options;

    public MemIntegration(@NonNull IOptions options) {
        this.options = options;
    }

    /**
     * Static, so destroying any instance stops the watchdog started by any other.
     */
    private static MemWatchDog watchDog;

    @Override
    public void init() {
        // Nothing starts unless a data hook is set and enables memory sampling.
        if (options.getDataHook() != null && options.getDataHook().enableSampleMem()) {
            // A null or dead thread is replaced by a new one, because a finished Thread can't be
            // started again.
            if (watchDog == null || !watchDog.isAlive()) {
                watchDog = new MemWatchDog(options);
                watchDog.start();
            }
        }
    }

    @Override
    public void onDestroy() {
        if (watchDog != null) {
            // Interrupt asks the thread to stop and does not wait. A SecurityException is printed
            // rather than thrown, and the field is cleared either way, so a later init makes a new
            // thread.
            try {
                watchDog.interrupt();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            watchDog = null;
        }
    }
}
