/*
 * Builds one process-wide OkHttp interceptor that caches API responses on disk, wiring it to a
 * lazily created file cache and to a config provider backed by the client config. The interceptor
 * and the disk cache are each created once with double-checked locking on volatile fields, each
 * under its own lock. The per-url cache settings are loaded into a map on first use and can be
 * refreshed later with reloadApiCaches. Refreshing builds a merged copy and then swaps it in
 * rather than changing the live map, so readers see either the old map or the fully built new one.
 */
package com.talvavia.snake.net.http.cache;

import androidx.annotation.Nullable;

import com.talvavia.snake.app.config.ClientConfig;
import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.model.ApiCacheConfig;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.login.LoginHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;

public class ApiCacheHelper {

    /**
     * Separate locks let disk-cache creation and config loading run without blocking each other,
     * while interceptor creation locks on the class itself.
     */
    private static final Object sApiCacheLock = new Object();
    private static final Object sApiCacheMapLock = new Object();
    private static volatile RealApiCache sRealApiCache;
    private static volatile Map<String, ApiCacheConfig.ApiCache> sApiCacheMap;
    private static volatile Interceptor sApiCacheInterceptor;

    /**
     * @return 获取okhttp interceptor, 可以直接添加到okhttp中
     */
    public static Interceptor getApiCacheInterceptor(){
        if (sApiCacheInterceptor == null) {
            synchronized (ApiCacheHelper.class) {
                if (sApiCacheInterceptor == null) {
                    // The internal cache is resolved once here; if its directory could not be
                    // created it stays null for this interceptor's whole life, and every request
                    // then goes straight to the network.
                    sApiCacheInterceptor = new ApiCacheInterceptor.Builder()
                            .setInternalCache(getApiInternalCache())
                            .setConfigProvider(new ApiCacheInterceptor.ConfigProvider() {
                                @Override
                                public Map<String, ApiCacheConfig.ApiCache> getApiCaches() {
                                    if (sApiCacheMap == null) {
                                        // 首次使用时加载api缓存配置
                                        synchronized (sApiCacheMapLock) {
                                            // This runs even when another thread already loaded
                                            // the map. That is harmless, because loading only puts
                                            // entries by url.
                                            realReloadApiCaches();
                                            // When caching is disabled or no entries are
                                            // configured, realReloadApiCaches leaves the map null,
                                            // so the empty map set here marks it as loaded and
                                            // later calls skip the lock.
                                            if (sApiCacheMap == null) {
                                                sApiCacheMap = new HashMap<>();
                                            }
                                        }
                                    }
                                    return sApiCacheMap;
                                }

                                @Override
                                public boolean isEnable() {
                                    ClientConfig clientConfig = ConfigManager.getInstance().getClientConfig();
                                    if (clientConfig != null && clientConfig.apiCacheConfig != null) {
                                        return clientConfig.apiCacheConfig.isEnable();
                                    }
                                    return false;
                                }

                                @Override
                                public String getKeyPrefix() {
                                    // Different uids give different key prefixes, so a response
                                    // stored under one uid is not returned for another.
                                    return LoginHelper.getUid();
                                }
                            })
                            .build();
                }
            }
        }
        return sApiCacheInterceptor;
    }

    /**
     * 初始化api缓存
     */
    @Nullable
    private static ApiInternalCache getApiInternalCache(){
        if (sRealApiCache == null) {
            synchronized (sApiCacheLock) {
                if (sRealApiCache == null) {
                    // The directory sits under the app's files dir; a failed mkdirs returns null
                    // without setting sRealApiCache, so a later call tries again.
                    String path = UtilConfig.getApplication().getFilesDir() +
                            File.separator + "user0" + File.separator + "api" + File.separator;
                    File filesPath = new File(path);
                    if (!filesPath.exists() && !filesPath.mkdirs()) {
                        // create file path fail
                        // NO_CACHE
                        return null;
                    }
                    // 10 * 1024 * 1024 is 10,485,760, that is 10 MiB.
                    sRealApiCache = new RealApiCache(new File(path), 10 * 1024 * 1024);
                }
            }
        }
        return sRealApiCache == null ? null : sRealApiCache.mInternalCache;
    }

    private static void realReloadApiCaches(){
        ClientConfig clientConfig = ConfigManager.getInstance().getClientConfig();
        if (clientConfig == null || clientConfig.apiCacheConfig == null
                || !clientConfig.apiCacheConfig.isEnable() || clientConfig.apiCacheConfig.apiCaches == null) {
            return;
        }
        // Entries are merged into a copy of the current map, so a url dropped from the new config
        // keeps its earlier setting, and a later url entry replaces an earlier one with the same
        // url.
        Map<String, ApiCacheConfig.ApiCache> apiCacheMap = sApiCacheMap == null
                ? new HashMap<String, ApiCacheConfig.ApiCache>()
                : new HashMap<String, ApiCacheConfig.ApiCache>(sApiCacheMap);
        for (ApiCacheConfig.ApiCache apiCache : clientConfig.apiCacheConfig.apiCaches) {
            apiCacheMap.put(apiCache.url, apiCache);
        }
        sApiCacheMap = apiCacheMap;
    }

    /**
     * 重载api缓存配置
     */
    public static void reloadApiCaches(){
        // Before the first getApiCaches call there is nothing to refresh, because that first call
        // loads the then-current config anyway.
        if (sApiCacheMap == null) {
            return;
        }

        synchronized (sApiCacheMapLock) {
            realReloadApiCaches();
        }
    }


}
