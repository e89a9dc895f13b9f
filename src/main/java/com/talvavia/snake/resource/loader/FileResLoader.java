package com.talvavia.snake.resource.loader;

import android.content.res.AssetFileDescriptor;
import android.text.TextUtils;

import com.talvavia.snake.download.RxDownloader;
import com.talvavia.snake.file.io.AssetIO;
import com.talvavia.snake.file.io.OkioUtils;
import com.talvavia.snake.rxjava.RxSchedulers;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

import java.io.FileNotFoundException;

public final class FileResLoader {
    private static final String AssetFileTag = "assets://";

    /**
     * An empty or null path is false, and only prefixed paths are checked against the assets.
     */
    public static boolean isExits(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return isAssetsPath(path) ? isExitsInAssets(path) : OkioUtils.exists(path);
    }

    public static boolean isExitsInAssets(String assetPath) {
        if (assetPath.startsWith(AssetFileTag)) {
            assetPath = assetPath.substring(AssetFileTag.length());
        }
        try {
            try (AssetFileDescriptor afd = AssetIO.getFileDescriptor(assetPath)) {
                // A zero-length asset counts as missing. Any error while opening the descriptor is
                // printed and reported as false.
                return afd.getLength() > 0;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Fails with FileNotFoundException when the asset is missing, and otherwise emits the same
     * path unchanged, prefix included.
     */
    public static Single<String> loadFromAssets(String assetPath) {
        return Single.just(assetPath).map(path -> {
            if (!isExitsInAssets(path)) {
                throw new FileNotFoundException(path);
            }
            return path;
        }).subscribeOn(RxSchedulers.MiddleIOScheduler).observeOn(AndroidSchedulers.mainThread());
    }

    public static Single<String> loadFromUrl(String path, String cacheFile) {
        // The cache check runs at subscription on the download scheduler. After a download the
        // emitted value is cacheFile, not what the downloader emitted.
        return Single.just(path).flatMap(p -> {
                    if (isExits(cacheFile)) {
                        return Single.just(cacheFile);
                    }
                    return Single.fromObservable(
                            RxDownloader.downloadAsync(path, cacheFile).flatMap(s -> Observable.just(cacheFile))
                    );
                }
        ).subscribeOn(RxSchedulers.DownloadScheduler)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static String covertAssetsTag(String p) {
        return AssetFileTag + p;
    }

    public static boolean isAssetsPath(String path) {
        return !TextUtils.isEmpty(path) && path.startsWith(AssetFileTag);
    }
}
