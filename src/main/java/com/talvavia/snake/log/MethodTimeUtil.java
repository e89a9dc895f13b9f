/*
 * Logs elapsed wall-clock time between calls that share a tag. start records a timestamp, point
 * logs the time since the last start or point and resets it, and end logs the time and forgets the
 * tag. Because the static block fixes enable to false, every method returns at once and nothing is
 * stored or logged.
 */
package com.talvavia.snake.log;

import android.util.Log;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 方法耗时统计 工具类
 */
public class MethodTimeUtil {

    /**
     * One timestamp per tag, so two callers using the same tag at once overwrite each other.
     */
    public static ConcurrentHashMap<String, Long> tagMap = new ConcurrentHashMap<>();

    public static final String TAG = "MethodTimeUtil";

    public static final boolean enable;

    static {
        enable = false;
    }

    /**
     * 开始方法调用
     *
     * @param tag 方法tag标志 用来区分不同方法
     */
    public static void start(String tag) {
        if (!enable) {
            return;
        }
        tagMap.put(tag, System.currentTimeMillis());
    }

    /**
     * 方法中间点处理
     *
     * @param tag       方法的tag
     * @param threshold 阈值，小与这个时间不进行打印
     */
    public static void point(String tag, long threshold, String method) {
        if (!enable) {
            return;
        }

        // point and end do nothing for a tag that was never started or has already ended.
        if (tagMap.get(tag) != null) {
            long diff = System.currentTimeMillis() - tagMap.get(tag);
            // Logs only when strictly above the threshold: with a threshold of 100 and a diff of
            // exactly 100, nothing is printed.
            if (diff > threshold) {
                Log.e(TAG + " " + tag, "point diff : " + diff + " msg : " + method);
            }

            tagMap.put(tag, System.currentTimeMillis());
        }
    }


    /**
     * 方法调用结束
     *
     * @param tag       方法tag标志
     * @param threshold 阈值，小与这个时间不进行打印
     */
    public static void end(String tag, long threshold, String method) {
        if (!enable) {
            return;
        }

        if (tagMap.get(tag) != null) {
            long diff = System.currentTimeMillis() - tagMap.get(tag);
            if (diff > threshold) {
                Log.e(TAG + " " + tag, "end diff : " + diff + " msg : " + method);
            }
            tagMap.remove(tag);
        }
    }

}
