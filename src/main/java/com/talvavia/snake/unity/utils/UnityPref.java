/*
 * Gives access to the key-value store named "DATA"; sync commits an empty edit on that store's
 * SharedPreferences.
 */
package com.talvavia.snake.unity.utils;

import com.talvavia.lib.IKVStore;
import com.talvavia.snake.storage.SPkvUtil;

/**
 * @Description unity sharepref
 */
public final class UnityPref {

    private static final String UNITY_PREFS = "DATA";

    public static IKVStore getPref() {
        return SPkvUtil.get(UNITY_PREFS);
    }

    public static void sync() {
       getPref().getSharedPreferences().edit().commit();
    }

}
