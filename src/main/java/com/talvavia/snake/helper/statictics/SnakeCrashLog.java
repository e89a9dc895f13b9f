package com.talvavia.snake.helper.statictics;

import com.talvavia.snake.lib.crashlog.ICrashLog;

/**
 * Passes exceptions given to CrashLog on to APM; a null throwable is dropped.
 */
public class SnakeCrashLog implements ICrashLog {

    @Override
    public void logException(Throwable throwable) {
        if (throwable != null) {
            CrashHelper.logException(throwable);
        }
    }
}
