/*
 * Loads and caches SVGA animations. A name or URL is resolved to a file path: the app-local assets
 * folder, an "svga/" asset path, or the download folder. The file is zlib-inflated, decoded with
 * MovieEntity.ADAPTER and wrapped in an SVGAVideoEntity. A missing remote file is downloaded
 * first, either blocking or through RxJava Singles that work on background schedulers and deliver
 * on the main thread. Entities sit in a 30-entry LRU cache, and entries removed from it move to a
 * map of weak references, so lookups try the strong cache and then the weak map. All state is
 * static and shared across threads.
 */
package com.talvavia.snake.ui.widget.svga;

import android.text.TextUtils;
import android.util.LruCache;

import androidx.annotation.Nullable;

import com.opensource.svgaplayer.SVGAVideoEntity;
import com.opensource.svgaplayer.proto.MovieEntity;
import com.talvavia.snake.FileContracts;
import com.talvavia.snake.download.RxDownloader;
import com.talvavia.snake.file.io.AssetIO;
import com.talvavia.snake.file.io.OkioUtils;
import com.talvavia.snake.lib.util.file.FileUtil;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.resource.CacheNameUtil;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.system.gc.SkGCSystem;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.Inflater;

public class SVGAUtil {

    private static final String ASSET_DIR = "svga";

    private static final LruCache<String, MovieEntity> sEntityCache = new LruCache<>(30);
    /**
     * Strong cache of up to 30 ready SVGAVideoEntity objects keyed by the requested name or URL;
     * putCache writes it and getEntityFromCache reads it first.
     */
    private static final LruCache<String, SVGAVideoEntity> sVideoEntityCache = new LruCache<String, SVGAVideoEntity>(30) {

        @Override
        protected void entryRemoved(boolean evicted, String key, SVGAVideoEntity oldValue, SVGAVideoEntity newValue) {
            super.entryRemoved(evicted, key, oldValue, newValue);
            // Runs on eviction, on replacement by put and on evictAll; the removed entity is then
            // held only weakly, so it can be reused while something still references it but may
            // otherwise be collected.
            sVideoEntityMap.put(key, new WeakReference<>(oldValue));
        }
    };
    /**
     * Second cache level, a concurrent map, since loads run on worker threads as well as on the
     * caller's thread.
     */
    private static final Map<String, WeakReference<SVGAVideoEntity>> sVideoEntityMap = new ConcurrentHashMap<>();

    static {
        // Registers clearCache with SkGCSystem when the class is first loaded, so that system can
        // invoke it.
        SkGCSystem.register(SVGAUtil::clearCache);
    }

    /**
     * Clears the weak map first and then evicts both LRU caches; evicting sVideoEntityCache runs
     * entryRemoved once per removed entry.
     */
    public static void clearCache() {
        sVideoEntityMap.clear();
        sEntityCache.evictAll();
        sVideoEntityCache.evictAll();
    }

    /**
     * Uses the raw name under ASSETS_LOCAL_FOLDER if that file exists. Otherwise it takes the
     * CacheNameUtil file name, under the "svga" asset path when AssetIO accepts it, else under
     * SVGA_BASE_FOLDER, where loadFromNet saves downloads.
     */
    private static String getDataUrlFoldPath(String url) {
        // 业务自己的本地assets的目录
        if (isInLocalAssets(url)) {
            return getLocalAssetsFoldPath(url);
        }
        String fileName = CacheNameUtil.getUrlCacheFile(url);
        if (isInAssets(fileName)) {
            return getAssetFoldPath(fileName);
        } else {
            return getResFoldPath(fileName);
        }
    }

    @Nullable
    private static SVGAVideoEntity getEntityFromCache(String name) {
        SVGAVideoEntity entity = sVideoEntityCache.get(name);
        if (entity != null) {
            return entity;
        }

        // On a strong-cache miss, falls back to an entity parked here by entryRemoved.
        WeakReference<SVGAVideoEntity> ref = sVideoEntityMap.get(name);
        if (ref == null) {
            return null;
        }
        entity = ref.get();
        // The referent was collected, so the stale key is dropped and null is returned.
        if (entity == null) {
            sVideoEntityMap.remove(name);
        }
        return entity;
    }

    /**
     * Async wrapper over getSVGAEntitySync: runs on MiddleIOScheduler and emits on the main
     * thread. A null result becomes a NullPointerException delivered to onError.
     */
    public static Single<SVGAVideoEntity> getSVGAEntity(String name) {
        return Single.just(name)
                .map(s -> {
                    SVGAVideoEntity videoEntity = getSVGAEntitySync(name);
                    return Objects.requireNonNull(videoEntity, "video entity is null");
                })
                .subscribeOn(RxSchedulers.MiddleIOScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach();
    }

    @Nullable
    private static SVGAVideoEntity getSVGAEntityFromAsset(String name) {
        // Same cache check as getSVGAEntitySync, but never downloads: tries the resolved local
        // file, then the raw name as an APK asset, and caches whichever succeeds.
        SVGAVideoEntity entity = getEntityFromCache(name);
        if (entity != null) {
            return entity;
        }

        entity = loadFromLocalFileSync(name);
        if (entity != null) {
            putCache(name, entity);
            return entity;
        }

        entity = loadFromAssetsSync(name);
        if (entity != null) {
            putCache(name, entity);
            return entity;
        }

        LogUtils.e("snake", "loadFromAsset error, name :" + name);
        return null;
    }

    @Nullable
    public static SVGAVideoEntity getSVGAEntitySync(String name) {
        // Null or empty names return null before touching caches or disk.
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        SVGAVideoEntity entity = getEntityFromCache(name);
        if (entity != null) {
            return entity;
        }

        // Interned strings give one lock object per distinct name, so two threads asking for the
        // same name do not read or download it at once, while different names proceed in parallel.
        synchronized (name.intern()) {
            entity = loadFromLocalFileSync(name);
            if (entity == null) {
                // A download is tried only when no readable local file exists; on success the file
                // just written to the resolved path is parsed again.
                if (loadFromNetSync(name)) {
                    entity = loadFromLocalFileSync(name);
                }
            }
        }

        // Failures are not cached, so a later call retries disk and network.
        if (entity != null) {
            putCache(name, entity);
        }
        return entity;
    }

    @Nullable
    private static final byte[] inflate(byte[] value) {
        Inflater inflater = new Inflater();
        int offset = 0;
        int len;
        inflater.setInput(value, offset, value.length);

        byte[] buffer = new byte[2048];
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        byte[] e;
        try {
            while ((len = inflater.inflate(buffer, 0, 2048)) > 0) {
                os.write(buffer, 0, len);
            }
            e = os.toByteArray();
        } catch (Throwable throwable) {
            e = null;
            return e;
        } finally {
            // end() frees the native zlib memory on every path, including the early return on
            // error.
            inflater.end();
            try {
                os.close();
            } catch (Throwable e1) {
            }
        }
        return e;
    }

    private static boolean isInLocalAssets(String fileName) {
        // Checks a file on disk, using the name as given before CacheNameUtil is applied.
        String filePath = getLocalAssetsFoldPath(fileName);
        return FileUtil.fileExists(filePath);
    }

    /**
     * Like getSVGAEntity but never uses the network; a null result becomes a NullPointerException
     * naming the file.
     */
    public static Single<SVGAVideoEntity> loadFromAsset(String name) {
        return Single.just(name)
                .map(s -> {
                    SVGAVideoEntity entity = getSVGAEntityFromAsset(name);
                    if (entity == null) {
                        throw new NullPointerException("svga file is null, file = " + name);
                    }
                    return entity;
                })
                .subscribeOn(RxSchedulers.MiddleIOScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach();
    }

    /**
     * 同步从assets目录下加载并解析动画文件～
     */
    @Nullable
    private static SVGAVideoEntity loadFromAssetsSync(String assetName) {
        try {
            if (TextUtils.isEmpty(assetName)) {
                return null;
            }

            // The prefix keeps asset keys apart from file keys for the same string in the shared
            // MovieEntity cache.
            final String key = "asset://" + assetName;
            // 是否命中缓存
            MovieEntity movieEntity = sEntityCache.get(key);
            if (movieEntity != null) {
                // Even on a hit a new SVGAVideoEntity is built, with a File named by appending
                // "_d" to the asset name.
                return new SVGAVideoEntity(movieEntity, new File(assetName + "_d"));
            }

            byte[] inBytes = OkioUtils.openAssetFile(assetName);
            if (inBytes == null) {
                return null;
            }
            byte[] dataByte = inflate(inBytes);
            if (dataByte == null) {
                return null;
            }
            // Decoding errors are caught below and become null without logging.
            movieEntity = MovieEntity.ADAPTER.decode(dataByte);

            return new SVGAVideoEntity(movieEntity, new File(assetName + "_d"));
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * 同步从本地file加载并解析
     */
    @Nullable
    private static SVGAVideoEntity loadFromLocalFileSync(String url) {
        String filePath = null;
        try {
            filePath = getDataUrlFoldPath(url);
            if (TextUtils.isEmpty(filePath)) {
                return null;
            }
            // Keyed by the requested URL, not by the resolved path.
            final String key = "file://" + url;

            final MovieEntity movieEntity;
            MovieEntity movieItem = sEntityCache.get(key);
            // 命中缓存
            if (movieItem != null) {
                return new SVGAVideoEntity(movieItem, new File(filePath + "_d"));
            }

            byte[] inBytes = OkioUtils.openSDFile(filePath);
            if (inBytes == null) {
                return null;
            }

            byte[] dataByte = inflate(inBytes);
            if (dataByte == null) {
                return null;
            }

            movieItem = MovieEntity.ADAPTER.decode(dataByte);

            movieEntity = movieItem;

            return new SVGAVideoEntity(movieEntity, new File(filePath + "_d"));
        } catch (Throwable e) {
            LogUtils.e("snake", "loadFromLocalFile error, url :" + url);
            // A downloaded file that cannot be parsed is dropped so the next request downloads it again.
            if (filePath != null && filePath.startsWith(FileContracts.SVGA_BASE_FOLDER)) {
                new File(filePath).delete();
            }
        }
        return null;
    }

    /**
     * Reuses the file at the resolved path if present; otherwise downloads it there on
     * DownloadScheduler and parses it through getSVGAEntitySync, which also fills the caches. A
     * parse failure surfaces as a NullPointerException in onError.
     */
    public static Single<SVGAVideoEntity> loadFromNet(String url) {
        return Single.just(url)
                .flatMap(u -> {
                    String saveFilePath = getDataUrlFoldPath(url);
                    // Existence alone decides; a broken file here is parsed, deleted by
                    // loadFromLocalFileSync if it lives under SVGA_BASE_FOLDER, and reported as an
                    // error.
                    if (new File(saveFilePath).exists()) {
                        SVGAVideoEntity entity = getSVGAEntitySync(url);
                        return Single.just(Objects.requireNonNull(entity));
                    }

                    // singleOrError fails if the download stream ends with no item or with more
                    // than one.
                    return RxDownloader.downloadAsync(url, saveFilePath)
                            .singleOrError()
                            .flatMap(file -> {
                                SVGAVideoEntity entity = getSVGAEntitySync(u);
                                return Single.just(Objects.requireNonNull(entity));
                            });
                })
                .subscribeOn(RxSchedulers.DownloadScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach();
    }

    /**
     * 从网络同步加载
     */
    public static boolean loadFromNetSync(String url) {
        // Blocking version used inside getSVGAEntitySync's lock; returns true without checking
        // content whenever a file already exists at the path.
        String saveFilePath = getDataUrlFoldPath(url);
        if (new File(saveFilePath).exists()) {
            return true;
        }
        return RxDownloader.downloadSync(url, saveFilePath);
    }

    public static boolean existInCache(String url) {
        // True when a file exists at the resolved path, whichever of the three locations it maps
        // to.
        return OkioUtils.exists(getDataUrlFoldPath(url));
    }

    private static String getAssetFoldPath(String fileName) {
        return ASSET_DIR + "/" + fileName;
    }

    private static String getLocalAssetsFoldPath(String fileName) {
        return FileContracts.ASSETS_LOCAL_FOLDER + fileName;
    }

    private static String getResFoldPath(String fileName) {
        return FileContracts.SVGA_BASE_FOLDER + fileName;
    }

    private static boolean isInAssets(String fileName) {
        String filePath = getAssetFoldPath(fileName);
        return AssetIO.isAssetsFold(filePath);
    }

    /**
     * Only the strong LRU cache is written; the weak map is filled solely by entryRemoved.
     */
    private static void putCache(String name, SVGAVideoEntity entity) {
        sVideoEntityCache.put(name, entity);
    }

    /**
     * Listener for load results; nothing in this class calls it.
     */
    public interface OnCompleteCallback {
        void onEntityPrepared(SVGAVideoEntity entity);

        void onFailed();
    }

}
