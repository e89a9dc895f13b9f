/*
 * Measures how long each main-thread message takes. The constructor installs this printer as the
 * main Looper's message logger, replacing any earlier one. Each dispatch line starts a timing, and
 * each finished line reports two values to the callback: the gap between the last two dispatch
 * starts, and how long the current message ran. stop() clears the Looper's logger.
 */
package com.talvavia.snake.profile.fps;

import android.os.Looper;
import android.util.Log;
import android.util.LogPrinter;

import com.talvavia.snake.call.action.ActionII;

/**
 * 主线程 Message 的耗时
 */
public class CostTrackLogger extends LogPrinter {

    private static final String START_TAG = ">>>>> Dispatching to ";
    private static final String END_TAG = "<<<<< Finished to ";

    private ActionII<Long, Long> dtCall;

    private long startTime;
    private long endTime;
    private long dt;

    public CostTrackLogger(ActionII<Long, Long> dtCall) {
        super(Log.DEBUG, "CostTrack");
        this.dtCall = dtCall;
        // 覆盖主线程 Looper 之前设置的 Printer
        Looper.getMainLooper().setMessageLogging(this);
    }


    @Override
    public void println(String x) {
        super.println(x);
        if (x.startsWith(START_TAG)) {
            long time = System.currentTimeMillis();
            // The first dispatch has no earlier start, so dt stays 0 for the first report.
            if (startTime != 0) {
                dt = time - startTime;
            }
            startTime = time;

        } else if (x.startsWith(END_TAG)) {
            endTime = System.currentTimeMillis();

            if (dtCall != null) {
                // Example: dispatches start at 1000 and 1016, and the second finishes at 1020; the
                // callback gets (16, 4).
                dtCall.onAction(dt, endTime - startTime);
            }
        }
    }

    public void stop() {
        Looper.getMainLooper().setMessageLogging(null);
    }
}
