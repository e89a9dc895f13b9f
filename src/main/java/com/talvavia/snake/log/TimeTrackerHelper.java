/*
 * Holds a single lazily created instance through the holder class and logs the milliseconds
 * between successive recordProcess calls. Each interval is measured from startRecord or from the
 * previous recordProcess.
 */
package com.talvavia.snake.log;

import android.util.Log;

public class TimeTrackerHelper {
    public static final String TAG = "TimeTrackerHelper";
    /**
     * Starts at 0, so startRecord must come first; otherwise the first logged difference equals
     * the current epoch time in milliseconds.
     */
    public long lastRecordTime;

    private TimeTrackerHelper() {
    }

    private static class InstanceHolder {
        //创建一个该类的引用
        private static TimeTrackerHelper sKillStyleHolder = new TimeTrackerHelper();
    }

    public static TimeTrackerHelper getInstance() {
        //返回一个该类的实例
        return InstanceHolder.sKillStyleHolder;
    }

    public void startRecord() {
        lastRecordTime = System.currentTimeMillis();
    }

    public void recordProcess(String msg) {
        long currentTimeMillis = System.currentTimeMillis();
        Log.e(TAG, "recordProcess: " + msg + "  :" + (currentTimeMillis - lastRecordTime));
        lastRecordTime = currentTimeMillis;
    }
}
