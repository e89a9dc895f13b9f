/*
 * Reads the device's total memory from ActivityManager through the application held by UtilConfig.
 */
package com.talvavia.snake.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.talvavia.snake.lib.util.UtilConfig;

public final class CommonUtils {

    private CommonUtils() {
    }

    /**
     * Total RAM of the device as the system reports it.
     */
    public static long getTotalRamInBytes() {
        ActivityManager am = (ActivityManager) UtilConfig.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills the passed object in place; totalMem is given in bytes.
        am.getMemoryInfo(info);
        return info.totalMem;
    }
}
