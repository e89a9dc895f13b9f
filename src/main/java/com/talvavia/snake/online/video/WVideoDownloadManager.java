/*
 * Resolves a video URL to a local cached file and downloads it only when it is absent, always
 * reporting the result on the main thread. The cache path is a base folder plus the URL's last
 * path segment, so URLs with the same final segment share one file. Requests for a path that is
 * already downloading are merged: the map holds one callback per path, a later request replaces
 * the earlier callback, and only that last callback is told the outcome.
 */
package com.talvavia.snake.online.video;

import android.os.Handler;
import android.os.Looper;

import com.talvavia.snake.FileContracts;
import com.talvavia.snake.download.RxDownloader;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.rxjava.SimpleObserver;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class WVideoDownloadManager {
    public static WVideoDownloadManager getInstance() {
        return SingleHolder.INSTANCE;
    }

    public interface GetVideoFileCallback {
        void onSuccess(final String videoCached, boolean isNew);
        void onFailure();
    }

    /**
     * Used to post every callback to the main thread, including cache hits, so the result always
     * arrives asynchronously.
     */
    private final Handler mainHandler;

    /**
     * key是urlName,即miniVideo的文件名; value是回调函数
     */
    private final Map<String, GetVideoFileCallback> isDownloadingMap;

    public WVideoDownloadManager() {
        mainHandler = new Handler(Looper.getMainLooper());
        // A synchronized map, but each check-then-put below also locks on the map so that two
        // requests cannot both start a download.
        isDownloadingMap = Collections.synchronizedMap(new HashMap<>());
    }

    /**
     * 返回视频cache的文件名
     * <p>url中的最后一个"/"后面的字符串.
     * <p>注意：miniVideo的路径格式需保持统一.
     */
    private static String getUrlFileName(String url) {
        // For "a/b/c.bin" this returns "c.bin". With no slash it returns "", so the path is the
        // bare folder.
        int index = url.lastIndexOf("/");
        if (index < 0) {
            return "";
        }
        return url.substring(index + 1);
    }

    /**
     * 返回视频cache的绝对路径.
     */
    private static String getVideoCachePath(String url) {
        String urlFileName = getUrlFileName(url);
        return FileContracts.ONLINE_VIDEO_BASE_FOLDER + urlFileName;
    }

    public void getVideoFileAsync(String url, GetVideoFileCallback callback) {
        String cacheFilePath = getVideoCachePath(url);
        File file = new File(cacheFilePath);
        // 首先判断本地是否存在缓存文件
        if (file.exists() && file.canRead()) {
            if (callback != null) {
                // A cache hit reports isNew false; a null callback is simply skipped.
                mainHandler.post(() -> callback.onSuccess(cacheFilePath, false));
            }
            return;
        }
        // 如果本地不存在, 那么查看是否已经开始队列下载
        // 如果队列中没有开启下载的任务,则下载, 否则将callback挂在key上
        synchronized (isDownloadingMap) {
            if (isDownloadingMap.containsKey(cacheFilePath)) {
                // The earlier callback for this path is replaced and will never be called.
                isDownloadingMap.put(cacheFilePath, callback);
                return;
            }
            // A null callback is still stored, so later requests join this download; on completion
            // no one is notified unless a later request has replaced the null.
            isDownloadingMap.put(cacheFilePath, callback);
            // 重新发下载请求, 如果下载不成功, 则不进行回调
            RxDownloader.downloadAsync(url, cacheFilePath)
                    .subscribeOn(RxSchedulers.DownloadScheduler)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleObserver<File>() {
                        @Override
                        public void onComplete() {
                            synchronized (isDownloadingMap) {
                                // Removing the key under the lock ends the merge window, so a
                                // request arriving afterward no longer joins this download and
                                // finds the cached file instead.
                                GetVideoFileCallback callback = isDownloadingMap.remove(cacheFilePath);
                                if (callback != null) {
                                    mainHandler.post(() -> callback.onSuccess(cacheFilePath, true));
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            synchronized (isDownloadingMap) {
                                GetVideoFileCallback callback = isDownloadingMap.remove(cacheFilePath);
                                if (callback != null) {
                                    mainHandler.post(callback::onFailure);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * The holder class creates the instance on the first getInstance call, and JVM class
     * initialization makes that creation happen only once.
     */
    private static class SingleHolder {
        private static final WVideoDownloadManager INSTANCE = new WVideoDownloadManager();
    }
}
