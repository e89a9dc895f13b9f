/*
 * Reads device details: the supported ABI list as one bracketed string, and system properties
 * looked up by reflection on the platform's hidden SystemProperties class, with the emulator check
 * built on that lookup.
 */
package com.talvavia.snake.utils;

import android.os.Build;
import android.text.TextUtils;

import com.talvavia.snake.lib.util.framework.LogUtils;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * @ClassName: DeviceUtils
 * @Description: 获取设备的信息
 */

public class DeviceUtils {
    public static String getArchitectures() {
        return Arrays.toString(Build.SUPPORTED_ABIS);
    }

    public static String getSystemProperty(String key, String defaultValue) {
        String value = defaultValue;
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getDeclaredMethod("get", String.class);
            // Any failure to reflect or invoke is caught below and leaves the default in place; a
            // null or empty result also falls back to it.
            value = (String) get.invoke(null, key);
            if (TextUtils.isEmpty(value)) {
                value = defaultValue;
            }
        } catch (Throwable e) {
            LogUtils.d("EmulatorUtil", "Unable to read system properties");
        }
        return value;
    }

    public static boolean isHuaweiEmulator() {
        String result;
        try {
            String EVOTOUCH_IDX = "ro.kernel.evox";

            result = getSystemProperty(EVOTOUCH_IDX, "0");

            // Only the exact string 1 counts; the default 0 or any other value returns false.
            if (("1").equals(result)) {
                return true;
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }

        return false;
    }
}
