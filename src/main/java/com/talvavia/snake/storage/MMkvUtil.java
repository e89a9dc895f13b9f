/*
 * Creates KVStore instances by name and caches one per name for the life of the process, so
 * repeated lookups share a single store. The public getters choose single-process or multi-process
 * mode. The migrateSP flag only reaches the debug timing log.
 */
package com.talvavia.snake.storage;

import com.talvavia.lib.IKVStore;
import com.talvavia.lib.KVStore;
import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.lib.util.framework.LogUtils;

import java.util.concurrent.ConcurrentHashMap;

public class MMkvUtil {
    public static final String TAG = "MMkvUtil";
    private static final ConcurrentHashMap<String, IKVStore> storeMap = new ConcurrentHashMap<>();
    private static IKVStore createAndMigrate(String name, boolean migrateSP, int process) {
        long startTime = System.currentTimeMillis();
        KVStore store = (KVStore) new KVStore.Factory().newInstance(UtilConfig.getApplication(), name, process);
        if (UtilConfig.DEBUG) {
            LogUtils.e(TAG, "createAndMigrate " + name + " time : " + (System.currentTimeMillis() - startTime)+ migrateSP);
        }
        return store;
    }

    /**
     * The fast path reads the map without locking, and the recheck inside the lock keeps two
     * threads from both creating a store for one name. The cache key is the name only, so a later
     * call for that name with another process mode gets the store created first.
     */
    private static IKVStore get(String name, boolean migrateSP, int process) {
        if (storeMap.containsKey(name)) {
            return storeMap.get(name);
        }
        synchronized (storeMap) {
            if (storeMap.containsKey(name)) {
                return storeMap.get(name);
            }
            IKVStore store = createAndMigrate(name, migrateSP, process);
            storeMap.put(name, store);
        }
        return storeMap.get(name);
    }
    // process mode: 1 = single process, 2 = multi process
    public static IKVStore get(String name) {
        return get(name, false, 1);
    }

    public static IKVStore getAndMigrate(String name) {
        return get(name, true, 1);
    }

    public static IKVStore getMultiProcess(String name) {
        return get(name, false, 2);
    }
}
