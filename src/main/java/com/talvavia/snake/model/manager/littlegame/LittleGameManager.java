/*
 * Fetches the little-game config, launches a chosen game in a Cocos web or runtime activity, and
 * times the session for statistics. startLittleGameByGameId fetches the config first if its source
 * list is empty, finds the game's entry, checks isReady and launches it. The launch records a
 * static start time that staticsGameTime later reports and clears. Resources are handled
 * separately by downLoadRes. It downloads a zip, checks its MD5 against the config, and unzips it
 * into a cache folder derived from the URL. It then stores the source URL under the entry's unzip
 * key, which isReady compares against.
 */
package com.talvavia.snake.model.manager.littlegame;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.talvavia.skcocos.CocosRuntimeActivity;
import com.talvavia.skcocos.CocosWebActivity;
import com.talvavia.snake.FileContracts;
import com.talvavia.snake.app.activity.HomeActivity;
import com.talvavia.snake.download.DownloadCallbackCompat;
import com.talvavia.snake.download.RxDownloader;
import com.talvavia.snake.file.compress.ZipUtil;
import com.talvavia.snake.file.io.AssetIO;
import com.talvavia.snake.helper.statictics.AppStaticsUtil;
import com.talvavia.snake.lib.util.collections.CollectionUtil;
import com.talvavia.snake.lib.util.file.FileIOUtil;
import com.talvavia.snake.lib.util.file.FileUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.model.entity.littlegame.LittleGameConfig;
import com.talvavia.snake.module.advertisement.ADHelper;
import com.talvavia.snake.net.http.api.LittleGameApi;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.online.main.controller.GameConnect;
import com.talvavia.snake.resource.CacheNameUtil;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.rxjava.SimpleSingleObserver;
import com.talvavia.snake.storage.PrefUtil;
import com.talvavia.snake.system.policy.PolicyToastHolder;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.io.File;

public class LittleGameManager {
    private static final String TAG = "litte_game";

    /**
     * volatile, so a config replaced by the callback in getLittleGameConfig is seen by readers on
     * other threads, including the static downLoadRes. It starts as a fresh instance rather than
     * null.
     */
    private volatile LittleGameConfig littleGameConfig = new LittleGameConfig();

    private static class SingleHolder {
        static final LittleGameManager INSTANCE = new LittleGameManager();
    }

    public static LittleGameManager getInstance() {
        return LittleGameManager.SingleHolder.INSTANCE;
    }

    private LittleGameManager() {

    }

    /**
     * Caches the config without a callback, so a later launch can skip the fetch.
     */
    public void preload() {
        getLittleGameConfig(null);
    }


    public void startLittleGameByGameId(Context context, int gameId) {
        startLittleGameByGameId(context, gameId, "");
    }

    // 小游戏启动时间及游戏id
    private static long startLittleGame = 0;
    private static long startLittleGameId = 0;

    /**
     * Reports the elapsed milliseconds and the game id, then clears the start time so a second
     * call cannot report again. For example, a start at 1000 and a call at 61000 reports "60000".
     */
    public void staticsGameTime() {
        if (startLittleGame > 0) {
            new AppStaticsUtil.EventBuilder(null)
                    .eventId("littlegame")
                    .addParam("time", String.valueOf((System.currentTimeMillis() - startLittleGame)))
                    .addParam("game_id", String.valueOf(startLittleGameId))
                    .excute();
        }

        startLittleGame = 0;
    }


    /**
     * With an empty source list, it fetches the config and calls itself again. onSuccess stores
     * the data before the callback runs, and an empty result shows a toast and returns, so the
     * retry sees a non-empty list.
     */
    public void startLittleGameByGameId(final Context context, final int gameId, final String pageFrom) {
        if (CollectionUtil.isEmpty(littleGameConfig.getSrc_list())) {
            getLittleGameConfig(new BaseHandler.Callback<LittleGameConfig>() {
                @Override
                public void onSuccess(LittleGameConfig data, String message) {
                    if (CollectionUtil.isEmpty(data.getSrc_list())) {
                        ToastUtil.show("没有找到配置，请联系在线客服！");
                        return;
                    }
                    startLittleGameByGameId(context, gameId, pageFrom);
                }

                @Override
                public void onFail(String msg) {
                    ToastUtil.show(msg);
                }
            });
            return;
        }

        // The first entry with a matching game id wins.
        LittleGameConfig.SrcListBean srcListBean = null;
        for (LittleGameConfig.SrcListBean bean : littleGameConfig.getSrc_list()) {
            if (bean.getGame_id() == gameId) {
                srcListBean = bean;
                break;
            }
        }

        if (srcListBean != null) {
            // isReady tells the game activity whether the unzipped resources are already in place.
            startLittleGame(context, gameId, srcListBean, isReady(srcListBean), pageFrom);
        } else {
            ToastUtil.show("没有找到配置，请联系在线客服！");
        }
    }

    /**
     * Posts the request to the main thread. A successful result replaces the config before the
     * callback runs. A failure leaves the old config in place.
     */
    public void getLittleGameConfig(final BaseHandler.Callback<LittleGameConfig> callback) {
        MainHandlerUtil.post(() -> LittleGameApi.getLittleGameConfig(new BaseHandler.Callback<LittleGameConfig>() {
            @Override
            public void onSuccess(LittleGameConfig data, String message) {
                littleGameConfig = data;
                if (callback != null) {
                    callback.onSuccess(data, message);
                }
            }

            @Override
            public void onFail(String msg) {
                if (callback != null) {
                    callback.onFail(msg);
                }
            }
        }));
    }

    // 启动游戏
    private void startLittleGame(Context context, int gameId, LittleGameConfig.SrcListBean srcListBean, boolean isReady, String pageFrom) {

        try {
            // Web entries open CocosWebActivity and the others open CocosRuntimeActivity. The
            // extras pass the cache folder path and the entry's settings.
            Intent intent = new Intent(context, srcListBean.isWeb() ? CocosWebActivity.class : CocosRuntimeActivity.class);
            intent.putExtra("game_id", gameId);
            intent.putExtra("path", getCacheFoldPath(srcListBean.getSrc()));
            intent.putExtra("is_res_ready", isReady);
            intent.putExtra("loading_url", srcListBean.getLoading_url());
            intent.putExtra("exit_flag", srcListBean.getExit_flag());
            intent.putExtra("transparent", srcListBean.isTransparent());
            intent.putExtra("page_from", pageFrom);

            // When launched from HomeActivity, it puts the home screen into the background and
            // starts the game for a result with request code 10002. It then sets up an
            // interstitial ad.
            if (context instanceof HomeActivity) {
                HomeActivity homeActivity = (HomeActivity) context;
                homeActivity.onBackground();
                homeActivity.startActivityForResult(intent, 10002);

                ADHelper.initInterstitial(homeActivity);
            } else {
                // Starting an activity from a Context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

            GameConnect.ms_rq_reportSingleGameState(1, 2000);

            // The timing is recorded after the launch call returns, so a launch that throws leaves
            // the previous timing state as it was.
            startLittleGameId = gameId;
            startLittleGame = System.currentTimeMillis();

            PolicyToastHolder.clearToast(100L);
        } catch (Throwable throwable) {
            ToastUtil.show("打开失败，请联系客服QQ：100000000");
        }

    }

    /////////////////////////预加载手动下载


    private static void copyAssetToSD(String url, String targetFileDirPath) {
        String assetPath = getAssetFoldPath(CacheNameUtil.getUrlCacheFile(url));
        AssetIO.copyAssetToSD(assetPath, targetFileDirPath);
    }

    /**
     * Reports failure when the config or its source list is null, or when no entry has this game
     * id. Otherwise it downloads for the first matching entry.
     */
    public static void downLoadRes(int gameId, DownloadCallbackCompat.DownloadCallback downloadCallback) {
        LittleGameConfig littleGameConfig = getInstance().littleGameConfig;
        if (littleGameConfig == null || littleGameConfig.getSrc_list() == null) {
            if (downloadCallback != null) {
                downloadCallback.onFailed();
            }
            return;
        }

        boolean hasFind = false;
        for (LittleGameConfig.SrcListBean bean : littleGameConfig.getSrc_list()) {
            if (bean.getGame_id() == gameId) {
                hasFind = true;
                downLoadRes(bean, downloadCallback);
                break;
            }
        }

        if (!hasFind && downloadCallback != null) {
            downloadCallback.onFailed();
        }
    }

    private static void downLoadRes(final LittleGameConfig.SrcListBean srcListBean, final DownloadCallbackCompat.DownloadCallback downloadCallback) {
        String url = srcListBean.getSrc();
        // The zip is saved next to its unzip folder as the same path plus ".zip".
        final String saveUnzipFolderPath = getCacheFoldPath(url);
        final String saveZipPath = saveUnzipFolderPath + ".zip";

        RxDownloader.download(url, saveZipPath, true, (currentSize, totalSize) -> {
            // The progress passed on is a fraction from 0 to 1. For example, 512 of 2048 bytes
            // gives 0.25.
            float newProgress = currentSize * 1f / totalSize;

            if (downloadCallback != null) {
                downloadCallback.onProgress(newProgress);
            }
        }).subscribeOn(RxSchedulers.DownloadScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleObserver<File>() {
                    @Override
                    public void onSuccess(File file) {
                        super.onSuccess(file);

                        // The observer runs on the main thread, so the MD5 check and unzip are
                        // moved back onto the download scheduler. The result is then posted to the
                        // main thread.
                        RxSchedulers.DownloadScheduler.scheduleDirect(() -> {
                            boolean isSuccess;


                            // Resources already unzipped for the same source URL skip verification
                            // and count as success.
                            if (isReady(srcListBean)) {
                                // 之前已经下载成功，这里直接缓存
                                isSuccess = true;
                            } else {
                                // 对比md5，执行解压
                                isSuccess = processResult(saveZipPath, srcListBean, saveUnzipFolderPath);
                            }

                            // Verification and unzip still run when no callback is given. Only the
                            // reporting is skipped.
                            if (downloadCallback == null) {
                                return;
                            }

                            final boolean result = isSuccess;
                            MainHandlerUtil.post(() -> {
                                if (result) {
                                    downloadCallback.onSuccess();
                                } else {
                                    downloadCallback.onFailed();
                                }
                            });
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        if (downloadCallback != null) {
                            downloadCallback.onFailed();
                        }
                    }
                });
    }


    /**
     * Checks whether the asset folder listing contains the URL's cache file name.
     */
    private static boolean isInAssets(String url) {
        String cacheName = CacheNameUtil.getUrlCacheFile(url);
        return AssetIO.listAssets(ASSET_DIR).contains(cacheName);
    }

    /**
     * Ready means the stored unzip value equals the current source URL and the cache folder
     * exists. A changed URL in the config therefore counts as not ready.
     */
    private static boolean isReady(LittleGameConfig.SrcListBean srcListBean) {
        if (srcListBean == null) {
            return false;
        }

        String unZipVal = PrefUtil.getInstance().getString(srcListBean.getUnZipKey(), null);
        if (!StringUtil.equal(unZipVal, srcListBean.getSrc())) {
            return false;
        }

        String oldCacheFilePath = LittleGameManager.getCacheFoldPath(srcListBean.getSrc());
        // 已经有了关于cocos的资源文件
        return new File(oldCacheFilePath).exists();
    }

    /**
     * Compares the zip's MD5 with the configured one. The unzip key is written, and the zip
     * deleted, only after the unzip returns true. An MD5 mismatch or a failed unzip returns false
     * and leaves the zip where it is.
     */
    private static boolean processResult(String saveZipFile, final LittleGameConfig.SrcListBean srcListBean, String saveFolderFoldPath) {
        boolean isSuccess = false;

        String md5 = FileIOUtil.md5(new File(saveZipFile));
        Log.e(TAG, "onSuccess: md5 = " + md5);


        if (md5.equals(srcListBean.getMd5())) {
            if (ZipUtil.unZipFolder(saveZipFile, saveFolderFoldPath)) {
                PrefUtil.getInstance().setString(srcListBean.getUnZipKey(), srcListBean.getSrc());
                isSuccess = true;
                FileUtil.safeDeleteFile(saveZipFile);
            }

        }

        return isSuccess;
    }

    private static final String ASSET_DIR = "little_game";


    /////////////////////////////////////拼接
    private static String getResFoldPath(String fileName) {
        return FileContracts.LITTLE_GAME_BASE_FOLDER + fileName;
    }

    private static String getAssetFoldPath(String fileName) {
        return ASSET_DIR + "/" + fileName;
    }

    /**
     * Turns the URL into a folder name through CacheNameUtil, so each source URL gets its own
     * cache folder.
     */
    private static String getCacheFoldPath(String url) {
        String md5SaveCacheName = CacheNameUtil.getUrlCacheZipFolder(url);
        return getResFoldPath(md5SaveCacheName);
    }

}
