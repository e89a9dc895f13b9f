/*
 * Caches one IKVStore per SharedPreferences file name for the life of the process, building each
 * on first request from the application context that UtilConfig supplies. The public get always
 * asks for MODE_PRIVATE. The private get does a check, then takes a lock, then checks again, so
 * concurrent first callers create only one store per name.
 */
package com.talvavia.snake.storage;

import android.app.Application;
import android.content.Context;

import com.talvavia.lib.IKVStore;
import com.talvavia.lib.KVSPStore;
import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.lib.util.framework.LogUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 封装了SharedPreferences的读写,使用 {@link IKVStore} 的实现 {@link KVSPStore}
 */
public class SPkvUtil {

    private static final String TAG = "SPkvUtil";
    private static final ConcurrentHashMap<String, IKVStore> storeMap = new ConcurrentHashMap<>();

    private static IKVStore create(String name, int mode) {
        long time = System.currentTimeMillis();
        Application context = UtilConfig.getApplication();
        KVSPStore result = (KVSPStore) new KVSPStore.Factory().newInstance(context, context.getSharedPreferences(name, mode));
        if (UtilConfig.DEBUG) {
            LogUtils.e(TAG, "create " + name + " time : " + (System.currentTimeMillis() - time));
        }
        return result;
    }

    public static IKVStore get(String name) {
        return get(name, Context.MODE_PRIVATE);
    }

    private static IKVStore get(String name, int mode) {
        // Lock-free fast path: once a name is in the map, later calls just read it, and the mode
        // argument is not used again.
        if (storeMap.containsKey(name)) {
            return storeMap.get(name);
        } else {
            synchronized (storeMap) {
                // Another thread may have stored this name while this one waited for the lock, so
                // the map is checked again before creating.
                if (storeMap.containsKey(name)) {
                    return storeMap.get(name);
                }
                IKVStore store = create(name, mode);
                storeMap.put(name, store);
            }
        }
        return storeMap.get(name);
    }
}
