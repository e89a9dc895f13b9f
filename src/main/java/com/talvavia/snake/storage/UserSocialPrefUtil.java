/*
 * Per-user social settings kept in the user_social_pref store from KVStorageUtil.getUserKV, with
 * the current uid appended to each key before every get or put. It has the same typed getters and
 * setters as UserPrefUtil but no remove, contains or key-listing methods, so entries are only read
 * or overwritten here. The constants are the bare key names callers pass in.
 */
package com.talvavia.snake.storage;

import com.talvavia.annotation.kv.SPMark;
import com.talvavia.lib.IKVStore;
import com.talvavia.snake.storage.kv.KVStorageUtil;

/**
 * 社交相关的 - 用户级别 - 偏好设置
 */
public class UserSocialPrefUtil {

    private static volatile UserSocialPrefUtil sInstance;

    /**
     * Double-checked locking: the volatile field makes the instance built inside the lock visible
     * to threads that pass the unlocked null check. The second check stops two threads that both
     * saw null from each building one.
     */
    public static UserSocialPrefUtil getInstance() {
        if (sInstance == null) {
            synchronized (UserSocialPrefUtil.class) {
                if (sInstance == null) {
                    sInstance = new UserSocialPrefUtil();
                }
            }
        }

        return sInstance;
    }

    private UserSocialPrefUtil() {
    }

    public static IKVStore getKVStore() {
        return KVStorageUtil.getUserKV("user_social_pref");
    }

    // 每个 key 后面拼接当前用户的 uid
    private String getKey(String key) {
        return key + KVStorageUtil.getUid();
    }

    public boolean getBoolean(String key, boolean defValue) {
        // Example: BROADCAST_GUIDE_SHOW with uid 10086 is looked up as broadcast_guide_show10086.
        return getKVStore().get(getKey(key), defValue, Boolean.class);
    }

    public int getInt(String key, int defValue) {
        return getKVStore().get(getKey(key), defValue, Integer.class);
    }

    public long getLong(String key, long defValue) {
        return getKVStore().get(getKey(key), defValue, Long.class);
    }

    public String getString(String key) {
        return getKVStore().get(getKey(key), "", String.class);
    }

    public void setBoolean(String key, boolean val) {
        getKVStore().put(getKey(key), val, Boolean.class);
    }

    public void setInt(String key, int val) {
        getKVStore().put(getKey(key), val, Integer.class);
    }

    public void setLong(String key, long val) {
        getKVStore().put(getKey(key), val, Long.class);
    }

    public void setString(String key, String val) {
        getKVStore().put(getKey(key), val, String.class);
    }

    /**
     * Every key here carries spType = 6, unlike the 1 and 2 on UserPrefUtil keys; the getters and
     * setters ignore the annotation.
     */
    @SPMark(spType = 6, type = 1)
    public static final String LAST_SEND_BROADCAST_ID = "last_send_broadcast_id";
    @SPMark(spType = 6, type = 6)
    public static final String LAST_RECEIVE_BROADCAST_CONTENT = "last_receive_broadcast_content";

    @SPMark(spType = 6, type = 2)
    public static final String LAST_RECEIVE_BROADCAST_TIME = "last_receive_broadcast_time";
    @SPMark(spType = 6, type = 5)
    public static final String BROADCAST_GUIDE_SHOW = "broadcast_guide_show";
    @SPMark(spType = 6, type = 2)
    public static final String CHAT_ID = "chat_id";
    @SPMark(spType = 6, type = 2)
    public static final String SYSTEM_CHAT_ID = "system_chat_id";
    @SPMark(spType = 6, type = 1)
    public static final String CLAN_CREATE_MSG_UNREAD_NUM = "clan_create_msg_unread_num";
    @SPMark(spType = 6, type = 1)
    public static final String CLAN_MSG_UNREAD_NUM = "clan_msg_unread_num";
    @SPMark(spType = 6, type = 5)
    public static final String FOLD_FAN_MSG_TIP = "is_show_fan_fold_tips";
}
