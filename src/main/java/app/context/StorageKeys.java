/*
 * Maps numeric key types to the string names used as storage keys, appending the current uid from
 * KVStorageUtil for per-user keys such as mail.
 */
package app.context;

import com.talvavia.snake.storage.kv.KVStorageUtil;

public final class StorageKeys {
    /**
     * Types 1, 2, 3 and 6 give fixed names; 4 and 5 read the uid at call time, so they change with
     * it; any other type throws.
     */
    public static String getKeyName(int keyType) {
        switch (keyType) {
            case 6:
                return "user_social_pref";
            case 4:
                return getMailKey();
            case 5:
                return getRaceMailKey();
            case 1:
                return "snake";
            case 2:
                return "user_pref";
            case 3:
                return "game_info";
            default:
                throw new RuntimeException("please define first");
        }
    }

    public static String getMailKey() {
        return "mail_" + KVStorageUtil.getUid();
    }

    public static String getRaceMailKey() {
        return "race_mail_" + KVStorageUtil.getUid();
    }

    /**
     * No separator is added, so key "x" with uid 7 gives "x7".
     */
    public static String getUserKey(String key) {
        return key + KVStorageUtil.getUid();
    }

}
