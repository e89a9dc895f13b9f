/*
 * Caches activity images and videos on local storage. CacheNameUtil turns each URL into a file
 * name, which is placed under an image or video base folder chosen by type. Downloads run on the
 * download scheduler and are observed on the main thread. Errors are swallowed, so a failed
 * download shows only as a file that is still missing. preloadAdRecommendRes walks the configured
 * endless ad recommendation list and starts a download for each entry whose type is image or
 * video.
 */
package com.talvavia.snake.module.game.ui.gameover.act;

import android.os.Environment;
import android.text.TextUtils;

import com.talvavia.snake.FileContracts;
import com.talvavia.snake.app.config.ShowAdConfig;
import com.talvavia.snake.download.RxDownloader;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.resource.CacheNameUtil;
import com.talvavia.snake.rxjava.RxSchedulers;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.List;

public class FileDownloadHelper {

    /**
     * These values are compared directly with animType in the ad recommendation config.
     */
    public static final int TYPE_IMG = 1;
    public static final int TYPE_VIDEO = 5;

    /**
     * The folder comes from the type and the key is appended. Any other type does not map to
     * either folder.
     */
    private static String getCachePath(int type, String key) {
        if (type == TYPE_IMG)
            return FileContracts.IMG_BASE_FOLDER + key;

        if (type == TYPE_VIDEO)
            return FileContracts.ONLINE_VIDEO_BASE_FOLDER + key;

        return "";
    }

    /**
     * Existence is not checked here; the File for the computed path is returned even when nothing
     * has been downloaded.
     */
    public static File getFileInCache(int type, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        String path = getCachePath(type, CacheNameUtil.getUrlCacheFile(url));
        return new File(path);
    }

    private static boolean isInCache(int type, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        String key = CacheNameUtil.getUrlCacheFile(url);

        return isInLocal(type, key);
    }

    private static boolean isInLocal(int type, String key) {
        // 如果没有sdcard
        String state = Environment.getExternalStorageState();
        // Without mounted external storage, every lookup reports not cached, so the load methods
        // always start a download.
        boolean hasSDcard = state.equals(Environment.MEDIA_MOUNTED);
        if (!hasSDcard) {
            return false;
        }

        String path = getCachePath(type, key);
        File file = new File(path);

        // A zero-byte file counts as not cached and will be downloaded again.
        return file.exists() && file.length() > 0;
    }

    public static void loadSingleImgAsync(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Already-cached URLs are skipped, so repeated preloads do not download twice.
        if (isInCache(TYPE_IMG, url)) {
            return;
        }

        String path = getCachePath(TYPE_IMG, CacheNameUtil.getUrlCacheFile(url));
        // onErrorComplete turns failures into completion, so the bare subscribe() never receives
        // an error.
        RxDownloader.downloadAsync(url, path)
            .subscribeOn(RxSchedulers.DownloadScheduler)
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorComplete()
            .subscribe();
    }

    private static void loadSingleVideoAsync(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (isInCache(TYPE_VIDEO, url)) {
            return;
        }

        String path = getCachePath(TYPE_VIDEO, CacheNameUtil.getUrlCacheFile(url));
        RxDownloader.downloadAsync(url, path)
            .subscribeOn(RxSchedulers.DownloadScheduler)
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorComplete()
            .subscribe();
    }

    public static void preloadAdRecommendRes() {
        List<ShowAdConfig.EndlessAdRecommend> recommendList =  ConfigManager.getInstance().getmConfig().showAdConfig.endlessAdRecommendList;
        for (ShowAdConfig.EndlessAdRecommend item : recommendList){
            if(TextUtils.isEmpty(item.animUrl)){
                continue;
            }
            // Entries with any other animType are ignored.
            if(item.animType == TYPE_IMG){
                loadSingleImgAsync(item.animUrl);
            }else if(item.animType == TYPE_VIDEO){
                loadSingleVideoAsync(item.animUrl);
            }
        }

    }

    public static boolean imgIsInCache(String url){
        return isInCache(FileDownloadHelper.TYPE_IMG, url);
    }

    public static boolean videoIsInCache(String url){
        return isInCache(FileDownloadHelper.TYPE_VIDEO, url);
    }

}
