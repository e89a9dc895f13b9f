/*
 * Holds the low-performance settings. A switch saved in preferences overrides the in-memory
 * default. A separate flag marks devices at or below Android M as too low, and setters can replace
 * either default at runtime.
 */
package com.talvavia.snake.model.manager.configManager;

import android.os.Build;

import com.talvavia.snake.storage.PrefUtil;

/**
 * Description : 更多设置 配置
 */
public class AppSettingConfig {
    private static boolean lowPerformance = false;
    /**
     * This is evaluated once when the class loads. For example, API 23 gives true and API 24 gives
     * false, until setTooLowPerformance overrides it.
     */
    private static boolean tooLowPerformance = Build.VERSION.SDK_INT <= Build.VERSION_CODES.M;

    public static boolean hasLowPerformanceSetting() {
        return PrefUtil.getInstance().contains("low_performance_switch");
    }

    public static boolean isLowPerformance() {
        // The in-memory default applies only while no value is stored under the key.
        // hasLowPerformanceSetting tells which case holds.
        return PrefUtil.getInstance().getBoolean("low_performance_switch", isLowPerformanceDefault());
    }

    public static boolean isLowPerformanceDefault() {
        return lowPerformance;
    }

    public static boolean isTooLowPerformance() {
        return tooLowPerformance;
    }

    public static void setLowPerformance(boolean lowPerformance) {
        AppSettingConfig.lowPerformance = lowPerformance;
    }

    public static void setTooLowPerformance(boolean tooLowPerformance) {
        AppSettingConfig.tooLowPerformance = tooLowPerformance;
    }
}
