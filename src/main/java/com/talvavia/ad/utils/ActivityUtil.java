/*
 * Two helpers for the translucent-activity orientation case: isActivityTranslucent reads the
 * theme's translucent and floating flags, and fixOrientation resets the orientation stored in the
 * activity's private ActivityInfo by reflection; both swallow exceptions and return false on
 * failure.
 */
package com.talvavia.ad.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;

import java.lang.reflect.Field;

/**
 * Android 8.0 refuses a fixed orientation on translucent activities ("Only fullscreen opaque
 * activities can request orientation"); these helpers detect that case and clear the request.
 */
public class ActivityUtil {

    public static boolean isActivityTranslucent(Activity activity) {
        try {
            TypedArray ta = activity.obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent,
                    android.R.attr.windowIsFloating, android.R.attr.windowSwipeToDismiss});
            // Either windowIsTranslucent or windowIsFloating counts as translucent; each attribute
            // is read by its index in the array passed above.
            boolean translucent = ta.getBoolean(0, false) || ta.getBoolean(1, false);
            ta.recycle();
            return translucent;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean fixOrientation(Activity activity) {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo info = (ActivityInfo) field.get(activity);
            // Setting the orientation to unspecified clears the fixed orientation held in the
            // activity's own info object.
            info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
