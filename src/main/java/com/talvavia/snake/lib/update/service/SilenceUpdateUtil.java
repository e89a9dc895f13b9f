/*
 * Decides, on each checkToInstall call, whether to offer installing an already-downloaded update,
 * start a quiet download, or do nothing and run the caller's runnable. The checks run on a
 * background scheduler, and every rejection is a thrown exception that is turned into an empty
 * path, so the main-thread subscriber sees either a path or an empty string. A downloaded APK
 * counts as complete when its Qiniu etag equals qiniu_file_hash. How often the dialog appears is
 * kept in preferences as a per-day count plus the time of the last showing.
 */
package com.talvavia.snake.lib.update.service;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.helper.statictics.part.AppUpdateStaticsUtil;
import com.talvavia.snake.lib.download.DownloadApkManager;
import com.talvavia.snake.lib.update.AppUpdateUtil;
import com.talvavia.snake.lib.update.QiniuEtagUtil;
import com.talvavia.snake.lib.update.UpdatePermissionHelper;
import com.talvavia.snake.lib.update.model.UpdateInfo;
import com.talvavia.snake.lib.util.file.FileUtil;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.framework.NetWorkUtil;
import com.talvavia.snake.lib.util.string.TimeUtil;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.storage.PrefUtil;
import com.talvavia.snake.ui.dialog.v1.DialogTextContentFragment;
import com.talvavia.snake.uiframework.fragment.DialogFragmentBase;
import com.talvavia.snake.utils.AppUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class SilenceUpdateUtil {

    //最多显示3次
    static final int InstallShowMax = 3;
    //时间间隔 3分钟
    static final long InstallShowDivider = 1000 * 60 * 3;
    static String InstallShowTime = "InstallShowTime";
    static String InstallShowCount = "InstallShowCount";
    /**
     * Set on the first call that finds no update, so later calls skip scheduling the cleanup
     * again.
     */
    static boolean ClearApkCache = false;

    /**
     * 提供3个能力：
     * 1、 能静默更新。
     * 2、提示静默更新。
     * 3、要开始静默下载
     */
    public static Disposable checkToInstall(Context context, Runnable runnable) {

        final UpdateInfo updateInfo = AppUpdateUtil.getInstance(SkApplication.getInstance()).getUpdateInfo();

        if (updateInfo == null || updateInfo.need_update == false) {
            //没有更新，那么直接清理缓存的apk
            if (!ClearApkCache) {
                ClearApkCache = true;
                // Deleting cached APKs runs on the IO scheduler, and the runnable below runs
                // without waiting for it to finish.
                RxSchedulers.runIO(DownloadApkManager::clearAllApk);
            }

            if (runnable != null) runnable.run();
            // Null means nothing was subscribed, so callers must check before disposing.
            return null;
        }

        final String dialogContent = updateInfo.release_notes + " \n 马上免流量安装新版本?";

        // Set on the background thread when AppUpdateUtil already holds a valid local file, and
        // read later in the click handlers to tag the analytics events.
        AtomicBoolean usesLocalApk = new AtomicBoolean(false);

        Observable<String> update$ = Observable.just(updateInfo).subscribeOn(RxSchedulers.MiddleIOScheduler).map(new Function<UpdateInfo, String>() {
            @Override
            public String apply(UpdateInfo updateInfo) throws Exception {

                // Rejects once today's stored count is above InstallShowMax; the subscriber
                // applies its own limit before showing.
                if (getInstallShowCount() > InstallShowMax) {
                    throw new RuntimeException("显示次数限制");
                }

                if (updateInfo == null || TextUtils.isEmpty(updateInfo.download_url)) {
                    throw new RuntimeException("更新信息错误");
                }

                String apkPath = AppUpdateUtil.getInstance(context).getLocalValidFile();

                if (!TextUtils.isEmpty(apkPath)) {
                    usesLocalApk.set(true);
                } else {

                    if (AppUpdateUtil.getInstance(context).isDownloading()) {
                        throw new RuntimeException("已经正在下载了");
                    }

                    // Otherwise the file at the download manager's path for this URL is used only
                    // if its etag matches qiniu_file_hash.
                    apkPath = getValidDownloadApk(updateInfo);

                    //下载文件完整，马上安装
                    if (!TextUtils.isEmpty(apkPath)) {
                        //fall
                    } else {

                        //不是免流量环境，不允许静默下载
                        if (NetWorkUtil.isNetworkConnected() && !NetWorkUtil.isWifi()) {
                            throw new RuntimeException("不是wifi，不会静默下载");
                        }

                        // Runs before downloadApk, so a full-length cached file that failed the
                        // hash check above is deleted and fetched again.
                        checkToClearInvalidData(updateInfo);

                        DownloadApkManager.getInstance().downloadApk(updateInfo.download_url);
                        // The download has only been started, so this round ends without a dialog;
                        // a later call can find the finished file.
                        throw new RuntimeException("开始静默下载apk");
                    }
                }

                // Example: last showing at 0 ms and now at 120000 ms gives 120000, below the
                // 180000 ms interval, so the dialog is held back.
                boolean timeValid = System.currentTimeMillis() - getLastShowTime() >= InstallShowDivider;
                if (!timeValid) {
                    throw new RuntimeException("晚一点才显示");
                }

                return apkPath;
            }
        }).observeOn(AndroidSchedulers.mainThread()).onErrorReturn(new Function<Throwable, String>() {
            @Override
            public String apply(Throwable throwable) throws Exception {
                // Every rejection above ends here: the message is logged and replaced by an empty
                // path, delivered on the main thread because observeOn comes first.
                LogUtils.e("没有完整的apk : " + throwable.getMessage());
                return "";
            }
        });
        return update$.subscribe((apkPath) -> {
            if (TextUtils.isEmpty(apkPath)) {
                if (runnable != null) runnable.run();
                return;
            }

            int count = getInstallShowCount();
            // Example: with 3 showings stored for today, count equals InstallShowMax and the
            // dialog is skipped.
            if (count >= InstallShowMax) {
                if (runnable != null) runnable.run();
                return;
            }

            count++;
            // Storing the count also stores the current time, which restarts the 3-minute interval
            // and marks the day the count belongs to.
            setInstallShowCount(count);

            new AppUpdateStaticsUtil.EventBuilder()
                    .eventId("SilenceUpdateDialogShow")
                    .excute();

            DialogTextContentFragment dialog = new DialogTextContentFragment.Builder().setTitle("免流量更新")
                    .setContent(dialogContent)
                    .setButton("立即安装")
                    .setClickListener((view) -> {
                        new AppUpdateStaticsUtil.EventBuilder()
                                .eventId("SilenceUpdateDialogClickSure")
                                .addParam("SilenceUpdateDialogDefaultApk", String.valueOf(usesLocalApk.get()))
                                .excute();
                        // Install waits for UpdatePermissionHelper only when a FragmentActivity is
                        // available; any other context installs directly.
                        if (context instanceof FragmentActivity) {
                            UpdatePermissionHelper.checkPermissino((FragmentActivity) context, () -> {
                                AppUpdateUtil.installApk(context, apkPath);
                            });
                        } else {
                            AppUpdateUtil.installApk(context, apkPath);
                        }
                    })
                    .create(context);
            dialog.setBackToDismiss(false);
            dialog.setOnClickCloseCallBack((DialogFragmentBase fragmentBase) -> {
                new AppUpdateStaticsUtil.EventBuilder()
                        .eventId("SilenceUpdateDialogClickCancel")
                        .addParam("SilenceUpdateDialogDefaultApk", String.valueOf(usesLocalApk.get()))
                        .excute();
                if (runnable != null) runnable.run();
            });
            dialog.setTextSize(context.getResources().getDimension(com.talvavia.snake.R.dimen.text_normal_size));
            dialog.show();
        });
    }

    /**
     * Counts only today's showings: if the stored last-showing time falls on another day, zero is
     * returned, and the stored value is left untouched until setInstallShowCount overwrites it.
     */
    private static int getInstallShowCount() {

        long lastTime = getLastShowTime();
        //不是同一天则次数归零
        boolean timeValid = TimeUtil.isSameDay(lastTime, System.currentTimeMillis());

        if (timeValid)
            return PrefUtil.getInstance().getInt(InstallShowCount, 0);
        else {
            return 0;
        }
    }

    /**
     * Deletes the cached file for the download URL only when an update is needed, a server hash
     * exists, and the file's length has reached the total content length the download manager
     * reports. Example: a 50 MB file against a 50 MB total is deleted; a 20 MB file is kept.
     */
    public static void checkToClearInvalidData(UpdateInfo info) {
        if (info == null) return;

        String cachePath = DownloadApkManager.getInstance().getApkPathForUrl(info.download_url);

        if (TextUtils.isEmpty(cachePath)) return;

        if (info.need_update && !TextUtils.isEmpty(info.qiniu_file_hash)) {
            long cacheSize = DownloadApkManager.getFileLength(cachePath);
            long downloadTotalSize = DownloadApkManager.getInstance().getContentLength(info.download_url);

            if (cacheSize >= downloadTotalSize) {
                FileUtil.safeDeleteFile(cachePath);
            }
        }
    }

    /**
     * 获取最新版的文件，完整性验证OK
     *
     * @param updateInfo
     * @return
     */
    public static String getValidDownloadApk(UpdateInfo updateInfo) {
        String downloadFilePath = DownloadApkManager.getInstance().getApkPathForUrl(updateInfo.download_url);
        if (isLocalFileValid(downloadFilePath, updateInfo.qiniu_file_hash)) {
            return downloadFilePath;
        }
        return null;
    }

    /**
     * A missing file, a hash mismatch, a null server hash or any exception while hashing all yield
     * false.
     */
    private static boolean isLocalFileValid(String localFileName, String server_hash) {
        File f = new File(localFileName);
        if (!f.exists()) {
            return false;
        } else {
            try {
                String local_hash = QiniuEtagUtil.file(f);
                Log.i("SilenceUpdateUtil", "isLocalFileValid: local_hash = " + local_hash);
                if (local_hash.equals(server_hash)) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    public static void pauseAllDownload() {
        LogUtils.e("pause all silence Download");
        try {
            DownloadApkManager.getInstance().pauseAllDownload();
        } catch (Throwable ignore) {
        }
    }

    private static void setInstallShowCount(int count) {
        PrefUtil.getInstance().setLong(InstallShowTime, System.currentTimeMillis());
        PrefUtil.getInstance().setInt(InstallShowCount, count);
    }

    /**
     * Before any showing is stored, the app start time is used, so the first dialog waits until 3
     * minutes after start and the day check compares against the start day.
     */
    private static long getLastShowTime() {
        //未显示过时以应用启动时间为准
        return PrefUtil.getInstance().getLong(InstallShowTime, AppUtils.getAppStartTime());
    }
}
