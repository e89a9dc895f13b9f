/*
 * Keeps true/false flags per group and item pair in the user_store_pref file from SPkvUtil, with
 * no uid in the key. Flags are read and written through the SharedPreferences behind the cached
 * store, which is itself used only for isEmpty.
 */
package com.talvavia.snake.storage;

import android.content.SharedPreferences;

import com.talvavia.lib.IKVStore;

public class UserStoreReadPrefUtil {

    private static final String PREF_NAME = "user_store_pref";
    private static UserStoreReadPrefUtil sInstance;
    private IKVStore kvStore;
    private SharedPreferences mPref;

    private UserStoreReadPrefUtil() {
        kvStore = SPkvUtil.get(PREF_NAME);
        mPref = kvStore.getSharedPreferences();
    }

    public static UserStoreReadPrefUtil getInstance() {
        if (sInstance == null) {
            sInstance = new UserStoreReadPrefUtil();
        }
        return sInstance;
    }

    private String getKey(int group, int item) {
        // Group 3 with item 12 gives the key 3:12.
        return group + ":" + item;
    }

    public boolean getBoolean(int group, int item) {
        return mPref.getBoolean(getKey(group, item), false);
    }

    public boolean isEmpty() {
        return kvStore.isEmpty();
    }

    public void setBooleanSync(int group, int item, boolean value) {
        // apply updates memory at once and writes to disk later; flags never set read as false.
        mPref.edit().putBoolean(getKey(group, item), value).apply();
    }
}
