/*
 * Logs the milliseconds between successive checkpoints through one lazily created shared instance,
 * so every caller moves the same timestamp.
 */
package com.talvavia.snake.lib.util.other;

import android.util.Log;

public class TimeTrackerHelper {
    public static final String TAG = TimeTrackerHelper.class.getSimpleName();

    //单例
    private static class InstanceHolder {
        private static TimeTrackerHelper sKillStyleHolder = new TimeTrackerHelper();
    }

    public static TimeTrackerHelper getInstance() {
        return TimeTrackerHelper.InstanceHolder.sKillStyleHolder;
    }

    private TimeTrackerHelper() {
    }

    public long lastRecordTime;

    public  void startRecord() {
        lastRecordTime = System.currentTimeMillis();
    }

    public void recordProcess(String msg) {
        long timeCurrent = System.currentTimeMillis();
        // If startRecord was never called, lastRecordTime is still 0 and the first interval logged
        // is the whole epoch time in ms.
        Log.e(TAG, "recordProcess: " + msg + "  :" + (timeCurrent - lastRecordTime));
        lastRecordTime = timeCurrent;
    }

}
