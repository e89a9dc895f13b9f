/*
 * Static typed access to the SPkvUtil store named sk_snake; every getter unboxes the store's
 * result to a primitive, except getString, which returns the String as is.
 */
package com.talvavia.snake.storage.sp;

import com.talvavia.lib.IKVStore;
import com.talvavia.snake.storage.SPkvUtil;

public final class SKPrefUtil {

    /**
     * Obtained once at class load, and every method shares this store.
     */
    private static IKVStore sKvStore = SPkvUtil.get("sk_snake");

    public static boolean getBoolean(String key, boolean defaultValue) {
        return sKvStore.get(key, defaultValue, Boolean.class).booleanValue();
    }

    public static float getFloat(String key, float defaultValue) {
        return sKvStore.get(key, defaultValue, Float.class).floatValue();
    }

    public static int getInt(String key, int defaultValue) {
        return sKvStore.get(key, defaultValue, Integer.class).intValue();
    }

    public static long getLong(String key, long defaultValue) {
        return sKvStore.get(key, defaultValue, Long.class).longValue();
    }

    public static String getString(String key, String defaultValue) {
        return sKvStore.get(key, defaultValue, String.class);
    }

    /**
     * The setters rely on autoboxing and pass the matching wrapper class, so a later get with the
     * same class reads the value back.
     */
    public static void setBoolean(String key, boolean value) {
        sKvStore.put(key, value, Boolean.class);
    }

    public static void setFloat(String key, float value) {
        sKvStore.put(key, value, Float.class);
    }

    public static void setInt(String key, int value) {
        sKvStore.put(key, value, Integer.class);
    }

    public static void setLong(String key, long value) {
        sKvStore.put(key, value, Long.class);
    }

    public static void setString(String key, String value) {
        sKvStore.put(key, value, String.class);
    }

}
