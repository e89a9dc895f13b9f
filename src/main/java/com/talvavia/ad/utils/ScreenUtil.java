/*
 * Facade over the app's framework ScreenUtil: the system-bar hiding methods and the no-argument
 * size getters delegate to it, while the Context overloads read the display metrics of the given
 * context directly and dip2px converts density-independent pixels to pixels.
 */
package com.talvavia.ad.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

/**
 * Screen helpers of the ad library; sizes and system-bar hiding come from the app's ScreenUtil.
 */
public class ScreenUtil {

    public static void autoHideBottomUIMenu(Activity activity) {
        com.talvavia.snake.lib.util.framework.ScreenUtil.autoHideBottomUIMenu(activity);
    }

    public static void autoHideBottomUIMenu(Dialog dialog) {
        com.talvavia.snake.lib.util.framework.ScreenUtil.autoHideBottomUIMenu(dialog);
    }

    public static void hideBottomUIMenu(Activity activity) {
        com.talvavia.snake.lib.util.framework.ScreenUtil.hideBottomUIMenu(activity);
    }

    public static void hideBottomUIMenu(Dialog dialog) {
        com.talvavia.snake.lib.util.framework.ScreenUtil.hideBottomUIMenu(dialog);
    }

    public static int getScreenWidth() {
        return com.talvavia.snake.lib.util.framework.ScreenUtil.getScreenWidth();
    }

    public static int getScreenHeight() {
        return com.talvavia.snake.lib.util.framework.ScreenUtil.getScreenHeight();
    }

    public static int getScreenWidth(Context context) {
        // This width comes from the given context's own resources rather than from the framework
        // class.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: density 2.75
        // and 10 dp give 27.5 + 0.5 = 28.0, so 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dip(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }
}
