/*
 * Reads and writes values by registered key id. Each call looks up the id's KVModel, picks a store
 * by the model's spType, and delegates to it with the model's class as the value type. The
 * remaining static helpers open stores by name, either shared or scoped to the logged-in uid, and
 * forward merge flags to KVUtil.
 */
package com.talvavia.snake.storage.kv;

import com.talvavia.annotation.kv.KVModel;
import com.talvavia.lib.IKVStore;
import com.talvavia.snake.storage.KVUtil;
import com.talvavia.snake.storage.SPkvUtil;

import app.context.StorageKeys;

public class KVStorageUtil {

    public static <T> T getData(String id, T defaultValue) {
        KVModel model = KVMarkDataMapper.getKVModel(id);
        // Ids must be registered in KVMarkDataMapper before use, or this throws.
        if (model == null) {
            throw new RuntimeException("no found key, please inject annotation SPMark first");
        }

        IKVStore instance;

        // spType 6 or 2 selects a store scoped to the current uid, while any other value, for
        // example 3, selects the shared store of the same key name.
        if (model.getSpType() == 6 || model.getSpType() == 2) {
            instance = getUserKV(StorageKeys.getKeyName(model.getSpType()));
        } else {
            instance = getKV(StorageKeys.getKeyName(model.getSpType()));
        }

        return instance.get(id, defaultValue, (Class<T>) model.getClazz());
    }

    /**
     * The value passed as defaultValue is the one written, routed exactly as in getData.
     */
    public static <T> void saveData(String id, T defaultValue) {
        KVModel model = KVMarkDataMapper.getKVModel(id);
        if (model == null) {
            throw new RuntimeException("no found key, please inject annotation SPMark first");
        }
        IKVStore instance;
        if (model.getSpType() == 6 || model.getSpType() == 2) {
            instance = getUserKV(StorageKeys.getKeyName(model.getSpType()));
        } else {
            instance = getKV(StorageKeys.getKeyName(model.getSpType()));
        }

        instance.put(id, defaultValue, (Class<T>) model.getClazz());
    }

//*************************** KV Method *******************************

    public static IKVStore getKV(String name) {
        return KVUtil.getKV(name);
    }

    public static IKVStore getPersonKV(String name) {
        // For example, name "prefs" with uid "42" opens the store "prefs_42".
        return KVUtil.getKV(name + "_" + getUid());
    }

    public static String getUid() {
        // The uid is read from the "login_user" store on every call, so the value tracks the
        // current login.
        return SPkvUtil.get("login_user").get("uid", "", String.class);
    }

    public static IKVStore getUserKV(String name) {
        return KVUtil.getUserKV(name, getUid());
    }

    public static boolean hasMerged(String name) {
        return KVUtil.hasMerged(name);
    }

    public static void saveMerged(String name) {
        KVUtil.saveMerged(name);
    }
}
