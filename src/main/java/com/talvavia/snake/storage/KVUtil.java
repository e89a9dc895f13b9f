/*
 * Chooses, per store name, between an SPkvUtil store and an MMkvUtil store. The choice depends on
 * a merged flag kept in the snake_app store under HAS_MERGE_SP plus the name; for example, the
 * name snake uses the key HAS_MERGE_SPsnake.
 */
package com.talvavia.snake.storage;

import com.talvavia.lib.IKVStore;

/**
 * @Desc 迁移期间使用的获取兼容SP和MMKV的方法
 */
public class KVUtil {

    private static IKVStore mAppKV = SPkvUtil.get("snake_app");
    private static final String HAS_MERGE_SP = "HAS_MERGE_SP";

    public static IKVStore getKV(String name) {
        if (hasMerged(name)) {
            return SPkvUtil.get(name);
        }
        return MMkvUtil.getAndMigrate(name);
    }

    /**
     * The flag key combines name and userID, but the store returned is looked up by name alone.
     */
    public static IKVStore getUserKV(String name, String userID) {
        if (hasMerged(name + userID)) {
            return SPkvUtil.get(name);
        }
        return MMkvUtil.getAndMigrate(name);
    }

    public static boolean hasMerged(String name) {
        return mAppKV.get(HAS_MERGE_SP + name, Boolean.FALSE, Boolean.class);
    }

    public static void saveMerged(String name) {
        mAppKV.put(HAS_MERGE_SP + name, Boolean.TRUE, Boolean.class);
    }
}
