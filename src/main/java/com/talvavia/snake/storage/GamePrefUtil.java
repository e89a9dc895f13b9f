/*
 * Lazily created singleton that wraps the key-value store named game_info; the key names kept in
 * that store are declared as constants here. Every getter and setter looks the store up again
 * through KVStorageUtil. Each one passes the value's class, so the store reads or writes that
 * type.
 */
package com.talvavia.snake.storage;

import com.talvavia.annotation.kv.SPMark;
import com.talvavia.lib.IKVStore;
import com.talvavia.snake.storage.kv.KVStorageUtil;

public class GamePrefUtil {
    public static final String TAG = "com.talvavia.snake.storage.GamePrefUtil";
    private static GamePrefUtil sInstance;

    /**
     * Double-checked locking. The unsynchronized check skips the lock once the instance exists.
     * The second check inside the lock stops two threads that both saw null from each creating an
     * instance.
     */
    public static GamePrefUtil getInstance() {
        if (sInstance == null) {
            synchronized (GamePrefUtil.class) {
                if (sInstance == null) {
                    sInstance = new GamePrefUtil();
                }
            }
        }
        return sInstance;
    }

    private GamePrefUtil() {
    }

    @SPMark(defaultBool = true, spType = 3, type = 5)
    public static final String IS_OPERATE_LEFT = "is_operate_left";
    @SPMark(defaultBool = true, spType = 3, type = 5)
    public static final String GAME_VOC = "game_voc";
    @SPMark(defaultBool = true, spType = 3, type = 5)
    public static final String GAME_BG_VOC = "game_bg_voc";
    @SPMark(defaultBool = true, spType = 3, type = 5)
    public static final String GAME_GIF_SOUND = "game_gif_sound";

    /**
     * Unlike the keys above, this one carries no SPMark annotation.
     */
    public static final String UnityBgmInfo = "unity_bgm_info";

    public void clear(String key) {
        getKVStore().remove(key);
    }

    public Boolean getBoolean(String key, boolean defValue) {
        return getKVStore().get(key, defValue, Boolean.class);
    }

    /**
     * The store's result is unboxed into an int here, unlike getBoolean, which returns the boxed
     * Boolean.
     */
    public int getInt(String key, int defValue) {
        return getKVStore().get(key, defValue, Integer.class);
    }

    public IKVStore getKVStore() {
        return KVStorageUtil.getKV("game_info");
    }

    public long getLong(String key, long defValue) {
        return getKVStore().get(key, defValue, Long.class);
    }

    public String getString(String key, String defValue) {
        return getKVStore().get(key, defValue, String.class);
    }

    public void setBoolean(String key, Boolean value) {
        getKVStore().put(key, value, Boolean.class);
    }

    public void setInt(String key, int value) {
        getKVStore().put(key, value, Integer.class);
    }

    public void setLong(String key, Long value) {
        getKVStore().put(key, value, Long.class);
    }

    public void setString(String key, String value) {
        getKVStore().put(key, value, String.class);
    }
}
