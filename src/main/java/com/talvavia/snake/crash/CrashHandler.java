package com.talvavia.snake.crash;

import com.bumptech.glide.Glide;
import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.lib.crashlog.CrashLog;

/**
 * Records OutOfMemoryErrors caught while loading images or textures, and frees memory.
 */
public class CrashHandler {

    private static final class Holder {
        static final CrashHandler INSTANCE = new CrashHandler();
    }

    public static CrashHandler getInstance() {
        return Holder.INSTANCE;
    }

    private CrashHandler() {
    }

    /**
     * Writes a record of type (e.g. "oom_image") with the place it happened, reports it, then
     * frees memory.
     */
    public void saveOOMError(Throwable e, String type, String message) {
        try {
            CrashWriter.write(type, Thread.currentThread(), e, message);
            CrashLog.logException(e);
        } catch (Throwable ignore) {
        }
        gc();
    }

    /**
     * Drops Glide's memory cache and asks the VM to collect.
     */
    public void gc() {
        try {
            if (SkApplication.getInstance() != null) {
                Glide.get(SkApplication.getInstance()).clearMemory();
            }
        } catch (Throwable ignore) {
        }
        System.gc();
    }
}
