/*
 * Deletes the app's cache folders on a background thread, reports the outcome through a
 * BaseHandler.Callback, and sums file sizes under those folders. clearCache starts a
 * ClearCacheTask, whose static AtomicBoolean lets only one clear run at a time; a second request
 * gets onFail instead. The size helpers walk directories, measure each file by opening it, and
 * catch errors, returning a zero or partial total rather than throwing.
 */
package com.talvavia.snake.module.setting.basic;

import com.talvavia.snake.FileContracts;
import com.talvavia.snake.lib.crashlog.CrashLog;
import com.talvavia.snake.lib.download.DownloadApkManager;
import com.talvavia.snake.lib.util.file.FileUtil;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.system.image.SnakeGlideModule;

import java.io.File;
import java.io.FileInputStream;
import java.util.concurrent.atomic.AtomicBoolean;

public class ClearCacheHelper {

    /**
     * Folders that ClearCacheTask deletes and getCacheTotalSize counts, so adding one here affects
     * both.
     */
    static String[] CachePaths = {
            FileContracts.DOWNLOAD_BASE_FOLDER,
            FileContracts.IMG_BASE_FOLDER,
            FileContracts.CRASH_BASE_FOLDER,
            FileContracts.AD_LOG_FOLDER,
            FileContracts.ONLINE_VIDEO_BASE_FOLDER,
            FileContracts.LITTLE_GAME_BASE_FOLDER,
            FileContracts.ASSETS_LOCAL_FOLDER,
            FileContracts.WEB_CACHE_BASE_FOLDER,
    };

    public static void clearCache(BaseHandler.Callback callback) {
        // Quick rejection on the caller's thread. Two calls can still both pass here before either
        // task starts, and run() settles that with compareAndSet.
        if (ClearCacheTask.isRunning.get()) {
            if (callback != null) {
                callback.onFail("正在清除，请稍后");
            }
            return;
        }
        Thread thread = new Thread(new ClearCacheTask(callback));
        thread.start();
    }

    private static class ClearCacheTask implements Runnable {

        public static AtomicBoolean isRunning = new AtomicBoolean(false);
        BaseHandler.Callback callback;

        public ClearCacheTask(BaseHandler.Callback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            // Only the thread that flips false to true goes on; the others report failure without
            // touching any files.
            if (!isRunning.compareAndSet(false, true)) {
                if (callback != null) {
                    callback.onFail("正在清除，请稍后");
                }
                return;
            }
            isRunning.set(true);

            boolean isClear = true;
            getCacheTotalSize();
            try {
                DownloadApkManager.clearAllApk();

                ImageLoaderUtil.clearDiskCache();

                // 每个目录都尝试删除，任一失败即视为未清理完
                for (String path : CachePaths) {
                    isClear &= FileUtil.safeDeleteFileOrDirectory(path);
                }
            } catch (Throwable e) {
                // After an exception, the flag reset and the callback below still run, with
                // isClear set to false.
                e.printStackTrace();
                isClear = false;
            }

            // Cleared before the callback runs, so a callback can start another clear without
            // being rejected.
            isRunning.set(false);
            if (callback != null) {
                if (!isClear) {
                    callback.onFail("正在清除，请稍后");
                } else {
                    callback.onSuccess(null, String.format("清理完毕～"));
                }
            }
        }
    }

    /**
     * Returns a directory's recursive total or a single file's size. On any error the result stays
     * 0, so one failing subfolder makes the whole folder count as 0.
     */
    public static long getAutoFileOrFilesSize(String filePath) {

        long result = 0;
        try {
            File file = new File(filePath);
            if (file.isDirectory()) {
                result = getFileSizes(file);
            } else {
                result = getFileSize(file);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Adds only the top-level files of the Glide cache folder to the recursive sizes of
     * CachePaths. An error part-way is logged and the sum so far is returned.
     */
    public static long getCacheTotalSize() {

        long result = 0;
        try {
            File file = new File(SnakeGlideModule.getCacheFolderPath());
            result += getChildrenFileSizes(file);


            for (String path : CachePaths) {
                result += getAutoFileOrFilesSize(path);
            }
        } catch (Throwable e) {
            CrashLog.logException(e);
        }

        return result;
    }

    /**
     * 取得目录下所有文件的大小
     */
    private static long getChildrenFileSizes(File f) throws Exception {
        long size = 0;
        // A missing path or a plain file counts as 0 here; subfolders are skipped below.
        if (!f.isDirectory()) {
            return size;
        }
        File flist[] = f.listFiles();
        for (int i = 0; i < flist.length; i++) {
            if (!flist[i].isDirectory()) {
                size = size + getFileSize(flist[i]);
            }
        }
        return size;
    }

    /**
     * 取得文件大小
     */
    private static long getFileSize(File f) throws Exception {
        // Size comes from FileInputStream.available() on a newly opened stream. A file that is
        // absent or can't be opened counts as 0, and the stream is closed in finally.
        long size = 0;
        if (f.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(f);
                size = fis.available();
            } catch (Throwable e) {
                e.printStackTrace();
                return 0;
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        return size;
    }

    /**
     * 获取指定文件夹内所有文件大小的和
     */
    private static long getFileSizes(File file) throws Exception {
        long size = 0;
        File fileFlist[] = file.listFiles();
        // Recurses into subfolders, so files at any depth are included.
        for (int i = 0; i < fileFlist.length; i++) {
            if (fileFlist[i].isDirectory()) {
                size = size + getFileSizes(fileFlist[i]);
            } else {
                size = size + getFileSize(fileFlist[i]);
            }
        }
        return size;
    }
}
