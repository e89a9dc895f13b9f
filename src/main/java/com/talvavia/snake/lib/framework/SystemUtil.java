/*
 * Static helpers that kill the app process, read total RAM, capture the decor view as a Bitmap,
 * and tell whether the device has about 3 GB of RAM or less.
 */
package com.talvavia.snake.lib.framework;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Process;
import android.view.View;

import com.talvavia.apm.APMConfigure;
import com.talvavia.snake.utils.CommonUtils;

public class SystemUtil {

    public static void exitApp() {
        // The APM hook must run first, because killProcess ends this process and nothing after it
        // executes.
        APMConfigure.onKillProcess();
        Process.killProcess(Process.myPid());
    }

    public static long getTotalRamInBytes() {
        try {
            return CommonUtils.getTotalRamInBytes();
        } catch (Throwable e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static Bitmap screenshotWithNoSurface(Activity activity) {
        try {
            View view = activity.getWindow().getDecorView();
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            return Bitmap.createBitmap(view.getDrawingCache());
        } catch (Throwable e) {
            return null;
        }
    }

    public static boolean isTotalRamBelow3G() {
        // The limit is decimal: 3,000,000,000 bytes, not 3,221,225,472 (3 GiB).
        return getTotalRamInBytes() <= 3000_000_000L;
    }
}
