/*
 * Counts load failures per ad provider tag in one shared instance and sends statistics events
 * about them. A caller records each failure through addAndReportFailTimes, which raises the tag's
 * count and reports a load_error event. hasReachFailTimesThreshold then tells whether that tag has
 * failed THRESHOLD times, reportStopLoad reports a load that was skipped for that reason, and
 * resetFailTimes sets the count back to zero.
 */
package com.talvavia.ad;

import android.content.Context;
import android.util.Log;

import com.talvavia.ad.statics.StaticsHelper;
import com.talvavia.adbase.entity.AdTypeConfig;

import java.util.HashMap;

public class VideoLoadFrequencyHelper {

    /**
     * Failure count keyed by config tag; a tag missing from the map counts as zero failures.
     */
    private HashMap<String, Integer> failTimes = new HashMap<>(); //tag, times

    public static final int THRESHOLD = 10;

    /**
     * Builds the event fields shared by both reports from the config; callers then add entries or
     * overwrite them, as addAndReportFailTimes does for failTimes.
     */
    private HashMap<String, String> createParam(AdTypeConfig config, Context context) {
        HashMap<String, String> params = new HashMap<>();
        params.put("adType", config.type + "");
        params.put("adProvider", config.tag);
        params.put("failTimes", failTimes + "");
        params.put("adkey", config.adKey + "");
        params.put("adpos", config.adPos + "");
        return params;
    }

    /**
     * 添加失败次数，上报
     */
    public void addAndReportFailTimes(Context context, AdTypeConfig config, int code,  String desc) {
        //加一次失败次数
        int failTime = 0;
        // Reads the old count, or zero for an unseen tag, and stores it plus one, so a tag's first
        // failure stores 1 and its tenth stores 10.
        if (failTimes.containsKey(config.tag)) {
            failTime = failTimes.get(config.tag);
        }
        failTime++;
        failTimes.put(config.tag, failTime);

        //上报
        HashMap<String, String> params = createParam(config, context);
        params.put("code", code + "");
        params.put("desc" , desc);
        // Replaces the failTimes entry set by createParam with this tag's own new count.
        params.put("failTimes", failTime + "");
        StaticsHelper.getInstance().onNormalEvent(context, "load_error", params);
        Log.i("talvavia_ad", String.format("tag : %s error code : %s desc: %s failtimes: %s", config.tag, code, desc, failTime));
    }

    /**
     * 判断是否到达失败次数的上限，如果到达，则不去请求广告
     */
    public boolean hasReachFailTimesThreshold(AdTypeConfig config) {
        // True from the tenth recorded failure on: a count of 9 gives false and 10 gives true. The
        // containsKey check stops an unseen tag from unboxing a null.
        return failTimes.containsKey(config.tag)  && failTimes.get(config.tag) >= THRESHOLD;
    }

    /**
     * 上报不再加载
     */
    public void reportStopLoad(Context context, AdTypeConfig config) {
        //上报
        HashMap<String, String> params = createParam(config, context);
        StaticsHelper.getInstance().onNormalEvent(context, "no_load_due_to_threshold", params);
        Log.i("talvavia_ad", String.format("tag: %s no_load_due_to_threshold", config.tag));
    }

    private VideoLoadFrequencyHelper(){}
    /**
     * The nested holder builds the single instance the first time getInstance reads it, relying on
     * JVM class initialization.
     */
    private static class Holder {
        private static VideoLoadFrequencyHelper holder = new VideoLoadFrequencyHelper();
    }

    public static VideoLoadFrequencyHelper getInstance() {
        return Holder.holder;
    }


    /**
     * 重置失败次数
     */
    public void resetFailTimes(AdTypeConfig config) {
        // Stores 0 rather than removing the tag, so the threshold check returns false until ten
        // new failures are recorded.
        failTimes.put(config.tag, 0);
    }

}
