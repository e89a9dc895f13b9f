/*
 * Downloads an APK from a URL into a file named by the URL's MD5 hash under a fixed folder,
 * resuming from whatever bytes the file already holds. On the DownloadScheduler thread, download
 * builds a DownloadInfo: it probes the length with a separate request, then registers the task in
 * downloadTasks. It then hands a DownloadPartInfo to DownloadPartUtil. The result moves to the
 * main thread, where the current update info decides whether a silence-update success or failure
 * event is reported. The URL is removed from downloadTasks on error or completion, and
 * pauseAllDownload pauses every registered task and empties the map.
 */
package com.talvavia.snake.lib.download;

import android.text.TextUtils;
import android.util.Log;

import com.talvavia.snake.FileContracts;
import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.helper.statictics.part.AppUpdateStaticsUtil;
import com.talvavia.snake.helper.statictics.part.PerfStaticsUtil;
import com.talvavia.snake.lib.crashlog.CrashLog;
import com.talvavia.snake.lib.update.AppUpdateUtil;
import com.talvavia.snake.lib.update.model.UpdateInfo;
import com.talvavia.snake.lib.update.service.SilenceUpdateUtil;
import com.talvavia.snake.lib.util.file.FileUtil;
import com.talvavia.snake.lib.util.string.SecurityUtil;
import com.talvavia.snake.rxjava.RxSchedulers;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;

import java.io.File;
import java.util.Hashtable;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadApkManager {

    private OkHttpClient okHttpClient;
    /**
     * Active tasks keyed by URL. An entry is added only after its DownloadInfo passes validation.
     * Hashtable methods synchronize on the table itself, which pauseAllDownload also locks while
     * it iterates.
     */
    private Map<String, DownloadInfo> downloadTasks = new Hashtable<>();


    private static class SingleHolder {
        private static final DownloadApkManager holder = new DownloadApkManager();
    }

    /**
     * Each problem throws a RuntimeException rather than returning null. Called from downloadApk,
     * the exception reaches onErrorReturn, which removes the URL and reports a "download_apk"
     * error event.
     */
    private DownloadInfo createDownloadInfo(String url) {
        if (TextUtils.isEmpty(url)) {
            throw new RuntimeException("Url empty");
        }
        if (getDownloadInfo(url) != null) {
            throw new RuntimeException("Url task existed, url : " + url);
        }
        DownloadInfo downloadInfo = new DownloadInfo();
        //下载地址
        downloadInfo.fileUrl = url;
        //网络数据加载实体
        downloadInfo.okHttpClient = okHttpClient;
        //待下载文件大小
        downloadInfo.contentLength = getContentLength(url);
        //下载文件路径
        downloadInfo.downloadPath = createFileName(url);

        if (!downloadInfo.isValidData()) {
            //配置的下载信息数据有误
            throw new RuntimeException("Url task invalid, okHttpClient : " + okHttpClient + " fileUrl : " + url +
                    " contentLength : " + downloadInfo.contentLength + " downloadPath : " +
                    downloadInfo.downloadPath);
        }
        //已下载大小
        downloadInfo.downloadProgress = getFileLength(downloadInfo.downloadPath);

        downloadTasks.put(url, downloadInfo);
        return downloadInfo;
    }

    private String createFileName(String url) {

        // Uses the same naming as getApkPathForUrl, so a caller can find the file for the same
        // URL.
        String hash = SecurityUtil.md5Hash(url);
        if (TextUtils.isEmpty(hash)) {
            return null;
        }
        // Creates the folder before the path is handed out, so RandomAccessFile can create the
        // file inside it.
        FileUtil.safeMkdir(getApkPath());

        return getApkPath() + "/" + hash + ".apk";
    }

    /**
     * synchronized, so the existence check and the put in createDownloadInfo act as one step on
     * this instance.
     */
    private synchronized boolean download(String url) {

        DownloadInfo downloadInfo = createDownloadInfo(url);
        if (downloadInfo == null) {
            return false;
        }
        return downloadData(downloadInfo);
    }

    private boolean downloadData(DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            Log.i("DownloadApkManager", "downloadData DownloadInfo is null");
            return false;
        }

        //进行具体的下载处理
        DownloadPartInfo partInfo = downloadInfo.downloadPartInfo;
        partInfo.okHttpClient = downloadInfo.okHttpClient;
        partInfo.fileUrl = downloadInfo.fileUrl;
        partInfo.downloadPath = downloadInfo.downloadPath;
        // Example: a content length of 1000 with 400 bytes already on disk gives startPos 400 and
        // partSize 600.
        partInfo.startPos = downloadInfo.downloadProgress;
        //待下载文件全部大小
        partInfo.partSize = downloadInfo.contentLength - partInfo.startPos;
        boolean success;
        // Zero or less means the file already holds at least the full length, so no request is
        // made.
        if (partInfo.partSize <= 0) {
            success = true;
        } else {
            success = DownloadPartUtil.downloadPart(partInfo);
            if (success) {
                //如下载成功了，更新状态
                DownloadPartInfo downloadPartInfo = downloadInfo.downloadPartInfo;
                if (downloadPartInfo != null) {
                    downloadPartInfo.iDownloadStatus.complete();
                }
            } else {
                //如果下载失败了，更新状态
                DownloadPartInfo downloadPartInfo = downloadInfo.downloadPartInfo;
                if (downloadPartInfo != null) {
                    downloadPartInfo.iDownloadStatus.error();
                }
            }
        }
        return success;
    }

    private DownloadInfo getDownloadInfo(String url) {
        return downloadTasks.get(url);
    }

    public static long getFileLength(String path) {
        return new File(path).length();
    }

    public void downloadApk(final String url) {
        //如果下载任务中已经存在，那不重复下载
        if (getDownloadInfo(url) != null) {
            return;
        }

        // subscribeOn runs both the length probe and the transfer on DownloadScheduler.
        // onErrorReturn turns any thrown error into false, so the reporting step still runs.
        Observable.just(url).subscribeOn(RxSchedulers.DownloadScheduler)
                .map(downloadUrl -> DownloadApkManager.this.download(downloadUrl))
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(new Function<Throwable, Boolean>() {
                    @Override
                    public Boolean apply(Throwable throwable) throws Exception {
                        Log.i("DownloadApkManager",
                                "downloadApk : " + throwable.getMessage());
                        downloadTasks.remove(url);
                        PerfStaticsUtil.onNormalEvent("download_apk", "error", String.valueOf(throwable.getMessage()));
                        return false;
                    }
                }).map(
                        downloadResult -> {
                            boolean hasUpdate = false;
                            try {
                                UpdateInfo updateInfo = AppUpdateUtil.getInstance(SkApplication.getInstance()).getUpdateInfo();
                                if (updateInfo != null && !TextUtils.isEmpty(SilenceUpdateUtil.getValidDownloadApk(updateInfo))) {
                                    hasUpdate = true;
                                }
                            } catch (Throwable e) {
                            }
                            //下载完成后上报静默升级结果
                            if (hasUpdate) {
                                new AppUpdateStaticsUtil.EventBuilder().eventId("SilenceUpdateDSuccess").addParam("url", String.valueOf(url)).excute();
                            } else {
                                new AppUpdateStaticsUtil.EventBuilder().eventId("SilenceUpdateDFail").addParam("url", String.valueOf(url)).excute();
                            }
                            return hasUpdate;
                        }
                )
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Boolean result) {
                        Log.i("DownloadApkManager",
                                "onNext:" + result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("DownloadApkManager",
                                "onError:" + e.getMessage());
                        CrashLog.logException(new Exception(e));
                        //如果下载失败了，移除
                        downloadTasks.remove(url);
                    }

                    @Override
                    public void onComplete() {
                        //如果下载任务已经完成了，移除
                        downloadTasks.remove(url);
                    }
                });
    }

    public String getApkPathForUrl(String url) {
        String hash = SecurityUtil.md5Hash(url);
        if (TextUtils.isEmpty(hash)) {
            return null;
        }
        return getApkPath() + "/" + hash + ".apk";
    }

    public long getContentLength(String url) {
        // Sends a full GET and reads only the declared body length, then closes the response
        // without reading the body. The value stays -1 when the call throws or is unsuccessful;
        // OkHttp also reports -1 when the server gives no length.
        Request request = new Request.Builder().url(url).build();
        long contentLength = -1;
        Response response = null;
        try {
            response = okHttpClient.newCall(request).execute();

            if ((response != null) && response.isSuccessful()) {
                //获取待下载文件长度
                contentLength = response.body().contentLength();
            }
        } catch (Exception e) {
            CrashLog.logException(e);
        } finally {
            if (response != null) {
                try {
                    response.close();
                } catch (Exception e) {
                }
            }
        }
        return contentLength;
    }

    /**
     * 暂停下载任务
     */
    public void pauseAllDownload() {
        // Holding the Hashtable's lock keeps other map calls out during the loop. Clearing the map
        // lets the same URLs start again.
        synchronized (downloadTasks) {
            for (DownloadInfo downloadInfo : downloadTasks.values()) {
                downloadInfo.pause();
            }
            downloadTasks.clear();
        }
    }

    private DownloadApkManager() {
        // One client per manager, shared with every task through DownloadInfo.
        okHttpClient = new OkHttpClient.Builder().build();
    }

    public static void clearAllApk() {
        FileUtil.safeDeleteFileOrDirectory(getApkPath());
    }

    public static String getApkPath() {
        return FileContracts.DOWNLOAD_SOILENCE_BASE_FOLDER + "snakeapk";
    }


    public static DownloadApkManager getInstance() {
        return SingleHolder.holder;
    }

}
