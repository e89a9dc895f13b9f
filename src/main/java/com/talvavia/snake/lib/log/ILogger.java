/*
 * Sink for log lines, where type is an android.util.Log priority.
 */
package com.talvavia.snake.lib.log;

public interface ILogger {

    void log(int type,String tag,String msg);
}
