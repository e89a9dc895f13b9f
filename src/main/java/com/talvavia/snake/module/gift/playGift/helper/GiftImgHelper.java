/*
 * Maps image urls to files in a local image folder and downloads missing ones in the background.
 * Each url becomes a file name through CacheNameUtil, placed under the image base folder. A file
 * counts as cached only when external storage is mounted and the file exists with a non-zero size.
 */
package com.talvavia.snake.module.gift.playGift.helper;

import android.os.Environment;
import android.text.TextUtils;

import com.talvavia.snake.FileContracts;
import com.talvavia.snake.download.RxDownloader;
import com.talvavia.snake.resource.CacheNameUtil;

import java.io.File;

public final class GiftImgHelper {

    public static File getFileInCache(String url) {
        if (TextUtils.isEmpty(url)) {
            // Null for an empty url; otherwise a File is returned whether or not it exists on
            // disk.
            return null;
        }
        String fileName = CacheNameUtil.getUrlCacheFile(url);
        String cache = getCachePath(fileName);
        return new File(cache);
    }

    private static boolean isInCache(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String fileName = CacheNameUtil.getUrlCacheFile(url);
        return isInLocal(fileName);
    }

    private static boolean isInLocal(String fileName) {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return false;
        }
        String cache = getCachePath(fileName);
        File file = new File(cache);
        // A zero-length file counts as not cached, so loadSingleImgAsync downloads it again.
        if (file.exists() && file.length() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public static void loadSingleImgAsync(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (isInCache(url)) {
            return;
        }
        String fileName = CacheNameUtil.getUrlCacheFile(url);
        String cache = getCachePath(fileName);
        // Subscribing starts the download; its result is not observed here.
        RxDownloader.download(url, cache, null).subscribe();
    }

    private static String getCachePath(String fileName) {
        return FileContracts.IMG_BASE_FOLDER + fileName;
    }

    public static boolean imgIsInCache(String url) {
        return isInCache(url);
    }
}
