package com.huawei.game.replay.common.log;

import android.content.Context;

/**
 * One log output (logcat, file). line is the whole formatted record.
 */
public interface LogNode {
    void init(Context context, LogParam param);

    void println(String line, int priority, String tag, String msg, Throwable tr);
}
