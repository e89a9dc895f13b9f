/*
 * Static getters and setters over the SPkvUtil store named snake_debug; each passes the value's
 * boxed class, so reads and writes use the same type.
 */
package com.talvavia.snake.storage.sp;

import com.talvavia.lib.IKVStore;
import com.talvavia.snake.storage.SPkvUtil;

public class DebugPreUtil {

    /**
     * Opened once when the class is first loaded and shared by every method.
     */
    private static IKVStore ikvStore = SPkvUtil.get("snake_debug");

    public static boolean contains(String key) {
        return ikvStore.contains(key);
    }

    /**
     * Returns the boxed Boolean from the store, while the numeric getters unbox their results to
     * primitives.
     */
    public static Boolean getBoolean(String key, boolean defaultValue) {
        return ikvStore.get(key, defaultValue, Boolean.class);
    }

    public static float getFloat(String key, float defaultValue) {
        return ikvStore.get(key, defaultValue, Float.class).floatValue();
    }

    public static int getInt(String key, int defaultValue) {
        return ikvStore.get(key, defaultValue, Integer.class).intValue();
    }

    public static long getLong(String key, long defaultValue) {
        return ikvStore.get(key, defaultValue, Long.class).longValue();
    }

    public static String getString(String key, String defaultValue) {
        return ikvStore.get(key, defaultValue, String.class);
    }

    public static void remove(String key) {
        ikvStore.remove(key);
    }

    public static void setBoolean(String key, Boolean value) {
        ikvStore.put(key, value, Boolean.class);
    }

    public static void setFloat(String key, float value) {
        ikvStore.put(key, Float.valueOf(value), Float.class);
    }

    public static void setInt(String key, int value) {
        ikvStore.put(key, Integer.valueOf(value), Integer.class);
    }

    /**
     * Takes a boxed Long, while setInt and setFloat box their primitive arguments with valueOf
     * first.
     */
    public static void setLong(String key, Long value) {
        ikvStore.put(key, value, Long.class);
    }

    public static void setString(String key, String value) {
        ikvStore.put(key, value, String.class);
    }
}
