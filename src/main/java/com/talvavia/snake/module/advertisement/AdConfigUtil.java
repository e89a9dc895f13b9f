/*
 * Fixed ad switches: whatever config is passed, popups are allowed, the ad tag is an empty string
 * and the tobid path is off; the config argument is never read.
 */
package com.talvavia.snake.module.advertisement;

public final class AdConfigUtil {

    /**
     * 是否支持广告弹窗
     */
    public static boolean isPopupAllowed(AdConfig config) {
        return true;
    }

    /**
     * 获取广告tag
     */
    public static String getAdTag(AdConfig config) {
        return "";
    }

    /**
     * 是否使用tobid广告
     */
    public static boolean isTobidEnabled(AdConfig config) {
        return false;
    }
}
