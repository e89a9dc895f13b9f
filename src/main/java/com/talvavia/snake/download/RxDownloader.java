/*
 * Public entry point for downloads. Concurrent requests for the same URL and path are merged onto
 * one in-flight download, and the bundled local CDN is tried before the network. One failure on a
 * known CDN host is retried on its backup host. In-flight downloads sit in a static map keyed by
 * an MD5 of url plus path; each holds a SingleDownloadCallback that passes results and progress to
 * every subscriber. A static flag picks DefaultRxDownloader or SkDownloader as the backend.
 */
package com.talvavia.snake.download;

import android.text.TextUtils;

import com.talvavia.net.progress.IDownloadListener;
import com.talvavia.snake.download.callback.SingleDownloadCallback;
import com.talvavia.snake.lib.util.file.FileUtil;
import com.talvavia.snake.lib.util.string.SecurityUtil;
import com.talvavia.snake.module.game.state.GameStateCompat;
import com.talvavia.snake.module.game.state.IGameStateChangeListener;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.rxjava.SimpleSingleObserver;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 下载器：合并重复下载，失败时替换为备用域名重试
 */
public final class RxDownloader {

    private static final IRxDownloader sRxDownloader = new DefaultRxDownloader();

    private static final IRxDownloader sSkDownloader = new SkDownloader();

    /**
     * An entry is added when a new download is subscribed. It is removed when the local copy
     * succeeds or a backend attempt ends, so a request arriving in between joins it instead of
     * starting another.
     */
    private static final Map<String, SingleDownloadCallback<File>> sSingleCallbacks = new ConcurrentHashMap<>();

    private static boolean sIsSdkEnable;

    private static boolean sIsSdkEnablePauseLogic;

    /**
     * Same primary-to-backup host pairs as DownloaderDns, used here to rewrite the URL itself on
     * failure.
     */
    private static final Map<String, String> sHostNameMap = new HashMap<>();

    static {
        // 备用域名
        sHostNameMap.put("cdn-a.game.example", "cdn-a-backup.game.example");

        sHostNameMap.put("cdn-u.game.example", "cdn-u-backup.game.example");
        // Entering a game pauses the backend and leaving resumes it, both only when the pause flag
        // is set.
        GameStateCompat.register(new IGameStateChangeListener() {
            @Override
            public void onEnterGame() {
                pauseAllDownload();
            }

            @Override
            public void onExitGame() {
                resumeAllDownload();
            }
        });
    }

    private RxDownloader() {

    }

    public static Single<File> download(String url, String path, IDownloadListener downloadListener) {
        return download(url, path, false, downloadListener);
    }

    private static void pauseAllDownload() {
        if (!sIsSdkEnablePauseLogic) {
            return;
        }
        getRxDownloaderImpl().pauseAll();

    }

    private static Single<File> realDownload(final String url, String path, boolean impInProgress, final IDownloadListener downloadListener) {
        if (FileUtil.fileExistsAndNotEmpty(path)) {
            return Single.just(new File(path));
        } else {
            // The key combines URL and path, so the same URL saved to two different paths runs as
            // two separate downloads.
            String hashKey = SecurityUtil.md5Hash(url + path);
            if (sSingleCallbacks.containsKey(hashKey)) {
                final SingleDownloadCallback<File> callback = sSingleCallbacks.get(hashKey);
                if (callback != null) {
                    // The emitter is kept in a reference so the dispose action can detach exactly
                    // that emitter and listener from the shared callback, leaving other
                    // subscribers untouched.
                    final AtomicReference<SingleEmitter<File>> emitterAtomicReference = new AtomicReference<>();
                    return Single.<File>create( emitter -> {
                        emitterAtomicReference.set(emitter);
                        callback.addDownloadListener(downloadListener);
                        callback.addSimpleEmitter(emitter);
                    }).doOnDispose( () -> {
                        callback.removeDownloadListener(downloadListener);
                        callback.removeSimpleEmitter(emitterAtomicReference.get());
                    });
                }
            }

            final AtomicReference<SingleEmitter<File>> emitterAtomicReference = new AtomicReference<>();
            final SingleDownloadCallback<File> callback = new SingleDownloadCallback<>();
            return Single.<File>create( emitter -> {
                emitterAtomicReference.set(emitter);
                callback.addDownloadListener(downloadListener);
                callback.addSimpleEmitter(emitter);
                // Registration happens inside subscription, so an unsubscribed Single neither
                // starts a download nor makes later requests join it.
                sSingleCallbacks.put(hashKey, callback);
                execute(url, path, impInProgress, hashKey, new RetryDownloadCallbackProxy(callback, new RetryDownloadCallbackProxy.RetryIntercept() {
                    @Override
                    public String replace(Throwable throwable) {
                        if (!TextUtils.isEmpty(url)) {
                            Set<String> keys = sHostNameMap.keySet();
                            for (String key : keys) {
                                String target = sHostNameMap.get(key);
                                if (url.contains(key) && target != null) {
                                    return url.replace(key, target);
                                }
                            }
                        }
                        return "";
                    }

                    @Override
                    public void proceed(String newUrl) {
                        execute(newUrl, path, impInProgress, hashKey, callback);
                    }
                }));
            }).doOnDispose(() -> {
                callback.removeDownloadListener(downloadListener);
                callback.removeSimpleEmitter(emitterAtomicReference.get());
            });
        }
    }

    private static void resumeAllDownload() {
        if (!sIsSdkEnablePauseLogic) {
            return;
        }
        getRxDownloaderImpl().resumeAll();
    }

    /**
     * Runs on MiddleIOScheduler. A successful local-CDN copy completes the callback and clears the
     * key. Otherwise the backend downloads, with the callback acting as both progress listener and
     * observer, and the key is cleared when that Single ends.
     */
    private static void execute(String url,
                                String path,
                                boolean impInProgress,
                                String hashKey,
                                SingleDownloadCallback<File> callback) {
        LocalCDN.loadFromLocal(url, path)
                .doOnSuccess(isOk -> {
                    if (isOk) {
                        if (callback != null) {
                            callback.onSuccess(new File(path));
                        }
                        sSingleCallbacks.remove(hashKey);
                        return;
                    }
                    getRxDownloaderImpl().downloadAsync(url, path, impInProgress, callback)
                            .doFinally(() -> sSingleCallbacks.remove(hashKey))
                            .subscribe(callback);
                })
                .subscribeOn(RxSchedulers.MiddleIOScheduler)
                .subscribe();
    }

    /**
     * forceDownload is passed through as the backend's impInProgress flag; an existing non-empty
     * file still short-circuits the download.
     */
    public static Single<File> download(String url, String path, boolean forceDownload, IDownloadListener downloadListener) {
        return realDownload(url, path, forceDownload, downloadListener);
    }

    /**
     * Blocks the caller until the shared download succeeds or fails, and returns true only on
     * success. An interrupt restores the thread's flag and returns the result set so far, which is
     * usually false.
     */
    public static boolean downloadSync(String url, String path) {
        if (FileUtil.fileExistsAndNotEmpty(path)) {
            return true;
        }

        AtomicBoolean result = new AtomicBoolean(false);
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        realDownload(url, path, false, null)
                .observeOn(RxSchedulers.DownloadScheduler)
                .subscribe(new SimpleSingleObserver<File>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        result.set(false);
                        countDownLatch.countDown();
                    }

                    @Override
                    public void onSuccess(File file) {
                        super.onSuccess(file);
                        result.set(true);
                        countDownLatch.countDown();
                    }
                });

        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return result.get();
    }

    public static Observable<File> downloadAsync(String url, String path) {
        return download(url, path, null).toObservable();
    }

    /**
     * Chooses the backend on each call, so changing the SDK flag affects later downloads and pause
     * or resume calls, not those already running.
     */
    private static IRxDownloader getRxDownloaderImpl() {
        if (sIsSdkEnable) {
            return sSkDownloader;
        }
        return sRxDownloader;
    }

    public static void setSdkEnable(boolean isEnable) {
        sIsSdkEnable = isEnable;
    }

    public static void setSdkEnablePauseLogic(boolean isEnablePauseLogic) {
        sIsSdkEnablePauseLogic = isEnablePauseLogic;
    }
}
