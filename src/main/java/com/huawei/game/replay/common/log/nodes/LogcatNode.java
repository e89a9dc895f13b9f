/*
 * Sends log entries to Android logcat; init needs no setup, and println picks the Log method that
 * matches the priority.
 */
package com.huawei.game.replay.common.log.nodes;

import android.content.Context;
import android.util.Log;

import com.huawei.game.replay.common.log.LogNode;
import com.huawei.game.replay.common.log.LogParam;

public final class LogcatNode implements LogNode {
    @Override
    public void init(final Context context, final LogParam param) {
        // No processing required here.
    }

    @Override
    public void println(final String timestamp, final int priority, final String folder, final String tag, final Throwable tr) {
        final String prepareTag = (folder == null) ? "" : folder;
        final String prepareMsg = (tag == null) ? "" : tag;

        switch (priority) {
            case Log.DEBUG:
                Log.d(prepareTag, prepareMsg, tr);
                break;
            case Log.INFO:
                Log.i(prepareTag, prepareMsg, tr);
                break;
            case Log.WARN:
                Log.w(prepareTag, prepareMsg, tr);
                break;
            case Log.ERROR:
                Log.e(prepareTag, prepareMsg, tr);
                break;
            // Any priority not listed above, such as VERBOSE or ASSERT, is logged at verbose
            // level.
            default:
                Log.v(prepareTag, prepareMsg, tr);
                break;
        }
    }
}
