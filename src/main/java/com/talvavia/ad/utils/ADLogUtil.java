/*
 * Debug-only logging: while ADBaseUtil.isDebug() is true, each call writes "tag : msg" at debug
 * level under one of two fixed log tags, one per ad flow, so the two flows can be filtered apart.
 */
package com.talvavia.ad.utils;

import android.util.Log;

import com.talvavia.framework.ADBaseUtil;

/**
 * Debug log of the interstitial/native and video ad flows.
 */
public class ADLogUtil {
    private static final String INTER = "talvavia_ad_inter";
    private static final String VIDEO = "talvavia_ad_video";

    public static void inter(String tag, String msg) {
        if (ADBaseUtil.isDebug()) {
            Log.d(INTER, tag + " : " + msg);
        }
    }

    public static void video(String tag, String msg) {
        if (ADBaseUtil.isDebug()) {
            Log.d(VIDEO, tag + " : " + msg);
        }
    }
}
