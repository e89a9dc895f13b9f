/*
 * Measures how long a newly shown layer takes to render. It posts to the view's message queue and,
 * when that runnable runs, takes the time elapsed since a start time supplied by the caller. The
 * result is logged at debug level together with heap figures from MemoryUtil.
 */
package com.talvavia.snake.ui.fragment;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.framework.MemoryUtil;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;

import java.util.HashMap;

/**
 * 界面统计的工具
 */

public class FragmentStatUtil {
    /**
     * 日志TAG
     */
    private static final String TAG = "FragmentStatUtil";

    /**
     * 计算一次新的界面显示的渲染时间。
     * 此方法做统计用途
     *
     * @param fragmentBase fragmentBase
     * @param startTime    开始计算时间
     */
    public static void statOnce(@NonNull final FragmentLayoutBase fragmentBase, final long startTime) {
        // The runnable runs on the UI thread after the view's earlier queued work, so delta covers
        // the time until then. startTime must come from SystemClock.uptimeMillis, the same clock
        // as stopTime, or delta has no meaning.
        fragmentBase.post(() -> {
            long stopTime = SystemClock.uptimeMillis();
            long delta = stopTime - startTime;
            //构造参数
            HashMap<String, String> value = new HashMap<>();
            value.put("class", fragmentBase.getClass().getCanonicalName());
            value.put("renderTimeMills", delta + "ms");
            value.put("maxMemory", MemoryUtil.getMaxMemory() + "MB");
            value.put("currentMemory", MemoryUtil.getTotalMemory() + "MB");
            value.put("freeMemory", MemoryUtil.getFreeMemory() + "MB");

            //打印
            LogUtils.d(TAG, "{ " + fragmentBase.getClass().getCanonicalName() + ", " + delta + ", " +
                    MemoryUtil.getMaxMemory() + "MB, " + MemoryUtil.getTotalMemory() + "MB, " + MemoryUtil.getFreeMemory() + "MB }");
        });
    }
}
