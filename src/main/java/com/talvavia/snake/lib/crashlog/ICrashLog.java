/*
 * Handler that CrashLog forwards exceptions to once registerCrashLog stores it.
 */
package com.talvavia.snake.lib.crashlog;

public interface ICrashLog {

    void logException(Throwable Throwable);

}
