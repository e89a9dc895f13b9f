package com.talvavia.ad.utils;

import android.view.MotionEvent;

/**
 * Remembers where and when the last touch on a custom ad container was lifted.
 */
public class CustomADUtil {
    private static float sLastUpX = -1;
    private static float sLastUpY = -1;
    private static long sLastUpTime;

    public static void onTouchUp(MotionEvent ev) {
        if (ev == null) {
            return;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            sLastUpX = ev.getRawX();
            sLastUpY = ev.getRawY();
            sLastUpTime = System.currentTimeMillis();
        }
    }
}
