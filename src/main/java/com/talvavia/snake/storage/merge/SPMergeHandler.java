/*
 * Copies every key registered in KVMarkDataMapper from the MMkvUtil store to the SPkvUtil store of
 * the same name, on a background scheduler. checkHandlerMerge starts the run, and handlerMerge
 * walks the mapper and routes each key by its spType to one of six per-store methods. Each of
 * those methods skips the copy once its store has been marked merged. All six store names are
 * marked merged only after the loop, so the first completed run copies everything and later runs
 * copy nothing. The static mergeCount is reset at the start of each run and is read only for
 * logging.
 */
package com.talvavia.snake.storage.merge;

import android.util.Log;

import com.talvavia.annotation.kv.KVModel;
import com.talvavia.lib.IKVStore;
import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.storage.MMkvUtil;
import com.talvavia.snake.storage.SPkvUtil;
import com.talvavia.snake.storage.kv.KVMarkDataMapper;
import com.talvavia.snake.storage.kv.KVStorageUtil;

import io.reactivex.rxjava3.core.Observable;

import java.util.Map;

import app.context.StorageKeys;

public final class SPMergeHandler {

    /**
     * Number of keys handled in the current run, including keys whose store was already merged or
     * whose spType matched no case; used only in the end log line.
     */
    private static int mergeCount;

    /**
     * Returns at once; the merge runs when the Observable is subscribed on
     * RxSchedulers.MiddleIOScheduler, and the emitted value is ignored.
     */
    public static void checkHandlerMerge() {
        Observable.just(true).map(aBoolean -> {
            handlerMerge();
            return aBoolean;
        }).subscribeOn(RxSchedulers.MiddleIOScheduler).subscribe();
    }

    private static void handlerMerge() {
        final long handlerStartTime = System.currentTimeMillis();
        LogUtils.i("SpMerge", "handler start");
        mergeCount = 0;
        Map<String, KVModel> mapper = KVMarkDataMapper.getMapper();
        for (String key : mapper.keySet()) {
            KVModel kvModel = mapper.get(key);
            if (null != kvModel) {
                // Each key is caught separately, so one failing key is logged and the loop goes on
                // with the rest.
                try {
                    saveData(key, kvModel);
                } catch (Throwable t) {
                    t.printStackTrace();
                    LogUtils.e("SpMerge", "error = " + Log.getStackTraceString(t));
                }
            }
        }

        // Marking comes after the loop, so the hasMerged checks inside this run only see flags
        // from earlier runs. The per-user names append the uid, so a different uid is copied
        // again.
        KVStorageUtil.saveMerged("snake");
        KVStorageUtil.saveMerged("user_pref" + KVStorageUtil.getUid());
        KVStorageUtil.saveMerged("game_info");
        KVStorageUtil.saveMerged(StorageKeys.getMailKey());
        KVStorageUtil.saveMerged(StorageKeys.getRaceMailKey());
        KVStorageUtil.saveMerged("user_social_pref" + KVStorageUtil.getUid());
        LogUtils.i("SpMerge", "handler end = " + (System.currentTimeMillis() - handlerStartTime) + " count = " + mergeCount);
        // logResult returns straight away unless UtilConfig.DEBUG is set.
        logResult();
    }

    /**
     * Logs the key counts of both stores for one name, so the two sides can be compared after the
     * merge.
     */
    private static void logPref(final String prefName) {
        LogUtils.i("SpMerge", prefName + " mm : " + MMkvUtil.get(prefName).allKeys().length + " sp : " + SPkvUtil.get(prefName).allKeys().length);
    }

    private static void logResult() {
        if (!UtilConfig.DEBUG) {
            return;
        }
        logPref("snake");
        logPref("user_pref");
        logPref("game_info");
        logPref(StorageKeys.getMailKey());
        logPref(StorageKeys.getRaceMailKey());
        logPref("user_social_pref");
        logSample();
    }

    /**
     * Reads each registered key from both stores with the same default and class, so the two
     * values can be compared in the log.
     */
    private static void logSample() {
        Map<String, KVModel> mapper = KVMarkDataMapper.getMapper();
        for (String key : mapper.keySet()) {
            KVModel kvModel = mapper.get(key);
            String kvName = StorageKeys.getKeyName(kvModel.getSpType());
            Object mmDefault = MMkvUtil.get(kvName).get(key, kvModel.defaultData(), kvModel.getClazz());
            Object spDefault = SPkvUtil.get(kvName).get(key, kvModel.defaultData(), kvModel.getClazz());
            LogUtils.i("SpMerge", "kvName = " + kvName + " key = " + key + " type = " + kvModel.getClazz().getSimpleName() + " mm = " + mmDefault + " sp = " + spDefault);
        }
    }

    private static void saveData(String key, KVModel kvModel) {
        LogUtils.i("SpMerge", "key = " + key);
        ++mergeCount;
        // spType values 1 to 6 choose the target store; any other value is still counted but
        // copies nothing.
        switch (kvModel.getSpType()) {
            case 1:
                savePref(key, kvModel);
                break;
            case 2:
                saveUser(key, kvModel);
                break;
            case 3:
                saveGame(key, kvModel);
                break;
            case 4:
                saveMail(key, kvModel);
                break;
            case 5:
                saveRaceMail(key, kvModel);
                break;
            case 6:
                saveSocial(key, kvModel);
                break;
            default:
        }
    }

    private static void saveGame(String key, KVModel kvModel) {
        if (KVStorageUtil.hasMerged("game_info")) {
            return;
        }
        saveData("game_info", key, kvModel);
    }

    private static void saveMail(String key, KVModel kvModel) {
        if (KVStorageUtil.hasMerged(StorageKeys.getMailKey())) {
            return;
        }
        saveData(StorageKeys.getMailKey(), key, kvModel);
    }

    private static void savePref(String key, KVModel kvModel) {
        if (KVStorageUtil.hasMerged("snake")) {
            return;
        }
        saveData("snake", key, kvModel);
    }

    private static void saveRaceMail(String key, KVModel kvModel) {
        if (KVStorageUtil.hasMerged(StorageKeys.getRaceMailKey())) {
            return;
        }
        saveData(StorageKeys.getRaceMailKey(), key, kvModel);
    }

    private static void saveSocial(String key, KVModel kvModel) {
        if (KVStorageUtil.hasMerged("user_social_pref" + KVStorageUtil.getUid())) {
            return;
        }
        // The copy reads and writes the key returned by StorageKeys.getUserKey, not the mapper
        // key.
        key = StorageKeys.getUserKey(key);
        saveData("user_social_pref", key, kvModel);
    }

    private static void saveUser(String key, KVModel kvModel) {
        if (KVStorageUtil.hasMerged("user_pref" + KVStorageUtil.getUid())) {
            return;
        }
        key = StorageKeys.getUserKey(key);
        saveData("user_pref", key, kvModel);
    }

    /**
     * Copies one value. If the key is absent from the MMkvUtil store, the method returns early and
     * writes nothing, so an existing SPkvUtil value is not replaced by a default. A present key is
     * read and written with the model's class.
     */
    private static void saveData(String spName, String key, KVModel kvModel) {
        IKVStore kvStore = MMkvUtil.get(spName);
        if (!kvStore.contains(key)) {
            return;
        }
        Object value = kvStore.get(key, kvModel.defaultData(), kvModel.getClazz());
        SPkvUtil.get(spName).put(key, value, kvModel.getClazz());
    }

}
