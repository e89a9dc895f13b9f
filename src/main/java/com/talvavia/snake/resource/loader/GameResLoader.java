/*
 * Maps skin image URLs to a local copy keyed by the URL's last path segment. It looks first in the
 * on-disk skin cache, then in the bundled skin asset folder, and otherwise queues a download into
 * the cache. The asset listing is read lazily once and shared across threads. It is ignored
 * entirely once MigrateAssetUtil reports the skins copied to disk, and after that only the cache
 * folder counts. getCachePathByUrl both answers and, on a miss, starts a background download, so a
 * later call for the same URL can find the file.
 */
package com.talvavia.snake.resource.loader;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.talvavia.annotation.kv.KVPair;
import com.talvavia.snake.FileContracts;
import com.talvavia.snake.download.RxDownloader;
import com.talvavia.snake.file.io.AssetIO;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.resource.internal.PathType;
import com.talvavia.snake.rxjava.RxSchedulers;

import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class GameResLoader {
    /**
     * The bundled skin folder is both listed as assets and copied under BASE_FOLDER.
     */
    private static final String ASSET_DIR = "skin";

    /**
     * Filled lazily by getAssetImages. It is volatile so the unlocked fast-path read sees a fully
     * published list.
     */
    private static volatile List<String> assetImages;
    private static final Object assetImagesLock = new Object();

    /**
     * 把asset 拷贝到SD卡。
     */
    public static void copyAssetToSD() {
        // The copy runs on the caller's thread. Its result is only logged, never returned.
        long start = System.currentTimeMillis();
        boolean res = AssetIO.copyAssetFoldToSD(ASSET_DIR, FileContracts.BASE_FOLDER);
        LogUtils.d("GameResLoader", " copyAssetToSD time : " + (System.currentTimeMillis() - start), " result = ", res);
    }

    private static List<String> getAssetImages() {
        // After migration this returns null, so isInAssets stops consulting assets. Otherwise the
        // folder is listed at most once under double-checked locking, but a null listing is
        // retried on the next call.
        if (MigrateAssetUtil.hasMigrated()) {
            return null;
        }
        if (assetImages != null) {
            return assetImages;
        }
        synchronized (assetImagesLock) {
            if (assetImages == null) {
                assetImages = AssetIO.listAssets(ASSET_DIR);
            }
        }
        return assetImages;
    }

    /**
     * 获取缓存路径。在SD卡上则返回FROM_SDCARD和缓存文件路径，在asset中则返回FROM_ASSET和asset路径。
     * 都没有则开始下载并返回null。
     */
    @Nullable
    public static KVPair<PathType, String> getCachePathByUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            String fileName = getUrlFileName(url);
            if (!TextUtils.isEmpty(fileName)) {
                // The disk cache is checked before assets, so a downloaded file shadows a bundled
                // one with the same name.
                if (isInLocal(fileName)) {
                    return new KVPair<>(PathType.FROM_SDCARD, getCachePath(fileName));

                } else if (isInAssets(fileName)) {
                    // The asset path is relative to the asset root, for example "skin/a.png".
                    return new KVPair<>(PathType.FROM_ASSET, ASSET_DIR + "/" + fileName);
                } else {
                    // On a miss the download starts and this call still returns null, so the
                    // caller must fall back for now.
                    preloadImage(url);
                }
            }
        }
        return null;
    }


    /**
     * 获取url在后台的文件名称
     */
    private static String getUrlFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int lastIndex = path.lastIndexOf("/");
        if (lastIndex < 0) {
            return "";
        }

        return path.substring(lastIndex + 1);
    }


    /**
     * 是否在asset路径中
     */
    private static boolean isInAssets(String imageName) {
        if (getAssetImages() == null) {
            return false;
        }
        // Reads the field directly, relying on the non-null result above to mean it is already
        // set.
        return assetImages.contains(imageName);
    }

    /**
     * 指定文件是否已经在sdcard上
     */
    private static boolean isInLocal(String imageName) {
        String filePath = getCachePath(imageName);
        File file = new File(filePath);
        // A zero-length file does not count as cached.
        return file.exists() && file.length() > 0;
    }

    public static boolean isSkinCached(String skinUrl) {
        // An empty URL is reported as cached, so batch checks and preload filters skip it. Unlike
        // getCachePathByUrl, this never starts a download.
        if (TextUtils.isEmpty(skinUrl)) {
            return true;
        }
        String fileName = getUrlFileName(skinUrl);
        if (isInLocal(fileName)) {
            return true;
        }

        if (isInAssets(fileName)) {
            return true;
        }

        return false;
    }

    /**
     * 缓存了就返回路径，没有就返回空字符串
     */
    public static String isSkinCachedWithPath(String skinUrl) {
        // Only the disk cache is checked, so a skin that exists only in assets yields "".
        if (TextUtils.isEmpty(skinUrl)) {
            return "";
        }
        String fileName = getUrlFileName(skinUrl);
        if (isInLocal(fileName)) {
            return getCachePath(fileName);
        }
        return "";
    }

    public static void justDownload(String url) {
        // Downloads without checking the cache and returns without waiting for the result.
        RxDownloader.downloadAsync(url, getCachePath(getUrlFileName(url))).subscribe();
    }

    public static void preloadImage(String... urls) {
        // Drops empty and already cached URLs, then downloads the rest concurrently through
        // flatMap on the large IO scheduler. The call returns at once, and a duplicate URL not yet
        // cached is downloaded once per occurrence.
        Flowable.fromArray(urls).filter(url -> {
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            return !isSkinCached(url);
        }).onBackpressureBuffer().flatMap(url -> RxDownloader.downloadAsync(url, getCachePath(getUrlFileName(url))).toFlowable(BackpressureStrategy.BUFFER)).subscribeOn(RxSchedulers.LargeIOScheduler).subscribe();
    }

    /**
     * 批量判断是否缓存了
     */
    public static boolean isSkinCached(ArrayList<String> urls) {
        int len = urls.size();
        // Stops at the first uncached URL. An empty list counts as cached.
        for (int i = 0; i < len; i++) {
            if (!isSkinCached(urls.get(i))) {
                return false;
            }
        }
        return true;
    }

    public static void preloadImage(List<String> urls) {
        // Same pipeline as the varargs overload, fed from a list.
        Flowable.fromIterable(urls).filter(url -> {
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            return !isSkinCached(url);
        }).onBackpressureBuffer().flatMap(url -> RxDownloader.downloadAsync(url, getCachePath(getUrlFileName(url))).toFlowable(BackpressureStrategy.BUFFER)).subscribeOn(RxSchedulers.LargeIOScheduler).subscribe();
    }

    private static String getCachePath(String fileName) {
        // The cache file is the skin folder followed directly by the URL file name, with no
        // separator added here.
        return FileContracts.SKIN_BASE_FOLDER + fileName;
    }

}
