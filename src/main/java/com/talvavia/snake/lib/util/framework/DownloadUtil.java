/*
 * Downloads a URL to a file path on a shared pool of worker threads, retrying failed attempts and
 * reporting progress and the result through callbacks. downloadFile keeps one Task per URL in
 * runningTasks, so a second request for the same URL adds its callback to the running task instead
 * of starting another download. Task.call retries directDownloadFile, which writes to a
 * timestamped temporary file and then renames it onto the target path. A target that already
 * exists with non-zero length counts as downloaded and is not fetched.
 */
package com.talvavia.snake.lib.util.framework;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.talvavia.snake.lib.util.file.FileUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 一次下载过程:@downloadFile -- 获取url  静态方法------>Task {@link DownloadUtil.Task} ---> 下载进度监听 ----> 调用回调
 */

public class DownloadUtil {

    /**
     * At most four downloads run at once; further submissions wait in the pool's queue.
     */
    private static final int DOWNLOAD_THREADS = 4;
    /**
     * Maps each URL to its in-flight Task and is guarded by synchronizing on the map itself; an
     * entry is removed in onFinish when its task ends.
     */
    private static HashMap<String, Task> runningTasks = new HashMap<>();
    private static ExecutorService downloadExecutor = Executors.newFixedThreadPool(DOWNLOAD_THREADS);


    private interface DownloadProgressCallback {
        @MainThread
        void onProgress(float progress);
    }

    /**
     * onProgress is delivered on the main thread through Task.handler, while onSuccess and
     * onFailed run on the executor thread that did the download, except when the target already
     * exists and onSuccess is called directly on the caller's thread.
     */
    public interface DownloadCallback extends DownloadProgressCallback {

        @WorkerThread
        void onSuccess();

        @WorkerThread
        void onFailed();
    }

    public static class EmptyDownloadCallback implements DownloadCallback {
        @Override
        public void onSuccess() {}

        @Override
        public void onFailed() {}

        @Override
        public void onProgress(float progress) {}
    }

    /**
     * 下载任务参数
     */
    private static class TaskParam {
        private String url;
        private String path;

        protected TaskParam(String url, String path) {
            this.url = url;
            this.path = path;
        }
    }

    /**
     * 下载任务, 实现Callable，由executor执行call()
     */
    private abstract static class Task implements Callable<Boolean> {

        /**
         * Bound to the main looper, so progress callbacks posted from worker threads run on the
         * main thread.
         */
        private static Handler handler = new Handler(Looper.getMainLooper());
        private static final String TEMP_FILE_SUFFIX = "_temp";

        /**
         * Set right after submission and before the task is put into runningTasks, so a caller
         * that finds the task there always gets a non-null future to wait on.
         */
        private Future<Boolean> future;
        /**
         * Guarded by synchronizing on the list itself, since callers on any thread can add to it
         * while the worker is notifying.
         */
        private List<DownloadCallback> callbacks = new ArrayList<>();
        @NonNull
        private TaskParam param;

        public Task(TaskParam param) {
            this.param = param;
        }
        /**
         * 下载到临时文件 filePath_temp_时间戳
         * 成功后修改名为文件路径
         * 否则的话删除文件，返回false - 失败
         */
        private static boolean directDownloadFile(String fileUrl, String filePath, DownloadProgressCallback downloadCallback) {
            BufferedInputStream bis = null;
            File file = null;
            BufferedOutputStream bos = null;

            // Each attempt gets its own temp path; for example, target /d/a.zip becomes
            // /d/a.zip_temp_ followed by the current milliseconds, so repeated attempts do not
            // write to the same file.
            String tempFilePath = filePath + TEMP_FILE_SUFFIX + "_" + System.currentTimeMillis();

            try {
                // 创建文件
                file = new File(tempFilePath);
                // If the path has no parent directory, getParentFile returns null, and the
                // resulting NullPointerException is caught below, so the attempt fails.
                file.getParentFile().mkdirs();
                file.createNewFile();

                // 下载文件
                URL url = new URL(fileUrl);
                HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                // This is -1 when the server sends no length, and in that case no progress is
                // reported at all.
                int fileLength = conn.getContentLength();

                bis = new BufferedInputStream(conn.getInputStream());
                bos = new BufferedOutputStream(new FileOutputStream(tempFilePath));//该方法会清空原文件
                byte[] buffer = new byte[8192];
                int len;
                float progress = 0f;// 下载进度、
                while ((len = bis.read(buffer)) > 0) {// 按块chunk下载
                    bos.write(buffer, 0, len);
                    // Progress is the running fraction of bytes received; with a fileLength of
                    // 16384 and two reads of 8192 bytes, it goes to 0.5 and then to 1.0.
                    progress += len * 1.0F / fileLength;
                    if (downloadCallback != null && fileLength > 0) {
                        final float pro = progress;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                downloadCallback.onProgress(pro);
                            }
                        });
                    }
                }
                bos.close();// 关闭流
                bis.close();

                // 先保存为.temp文件，下完以后再重命名，避免半途中断导致下载失败
                if(!FileUtil.fileExistsAndNotEmpty(filePath)){
                    boolean renameResult = file.renameTo(new File(filePath));
                    // 保证始终删除临时文件
                    try {
                        FileUtil.deleteFile(new File(tempFilePath));
                    } catch (Throwable ignored) {
                    }
                    return renameResult;
                } else {
                    // 保证始终删除临时文件
                    try {
                        FileUtil.deleteFile(new File(tempFilePath));
                    } catch (Throwable ignored) {
                    }
                    return true;
                }
            } catch (Exception ignored) {
            } finally {
                // The finally block also runs after the returns above; after a successful rename
                // nothing remains at the temp path, so these deletes only take effect after a
                // failure.
                if (file != null) {
                    try {
                        file.delete();
                    } catch (Throwable ignored) {
                    }
                }

                if (bis != null) {
                    try {
                        bis.close();
                    } catch (Throwable ignored) {
                    }
                }

                if (bos != null) {
                    try {
                        bos.close();
                    } catch (Throwable ignored) {
                    }
                }

                // 保证始终删除临时文件
                try {
                    FileUtil.deleteFile(new File(tempFilePath));
                } catch (Throwable ignored) {
                }
            }
            return false;
        }

        //添加回调，加入一个回调列表
        protected void addCallBack(DownloadCallback newCallBack) {
            // Null callbacks are ignored, and a callback already in the list (compared by equals)
            // is not added twice, so each one is notified once per task.
            if (newCallBack == null) {
                return;
            }
            synchronized (callbacks) {
                if (!callbacks.contains(newCallBack)) {
                    callbacks.add(newCallBack);
                }
            }
        }

        //通知所有回调
        protected void notifyAllCallBack(boolean isSuc) {
            // Runs on the worker thread while holding the list lock; the try wraps the whole loop,
            // so an exception from one callback skips the callbacks after it.
            synchronized (callbacks) {
                try {
                    for (DownloadCallback cb : callbacks) {
                        if (isSuc) {
                            cb.onSuccess();
                        } else {
                            cb.onFailed();
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        // 通知Progress
        @MainThread
        protected void notifyAllCallBackProgress(float progress) {
            List<DownloadCallback> snapshot;
            synchronized (callbacks) {
                // Copies the list under the lock and iterates over the copy, so a callback added
                // at the same time cannot disturb the loop and the lock is not held while
                // callbacks run.
                snapshot = new ArrayList<>(callbacks);
            }
            try {
                for (DownloadProgressCallback cb : snapshot) {
                    if (cb == null) {
                        continue;
                    }
                    try {
                        cb.onProgress(progress);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // Callable的执行方法
        @Override
        public Boolean call() {
            File file = new File(param.path);
            boolean isSuccess;
            // A non-empty file at the target path is taken as already downloaded, so the network
            // is skipped and success is reported.
            if (!file.exists() || file.length() <= 0) {
                // Attempts run with count 0, 1, 2 and 3: after each failure count goes up and the
                // thread sleeps for one second, and the loop continues only while count is at most
                // RETRY_COUNT and NetWorkUtil.isNetworkConnected() is true, so there are at most
                // four attempts.
                int count = 0;
                do {
                    Log.i("999", "------>start load url=" + param.url + " count=" + count);
                    isSuccess = directDownloadFile(param.url, param.path, new DownloadProgressCallback() {
                        @Override
                        public void onProgress(float progress) {// 每一次progress的回调，就是一次的进度
                            notifyAllCallBackProgress(progress);
                        }
                    });
                    if (isSuccess) {
                        break;
                    }

                    count++;
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (count <= DownloadUtil.RETRY_COUNT && NetWorkUtil.isNetworkConnected());// 最多重试RETRY_COUNT次
            } else {
                isSuccess = true;
            }

            // The url leaves runningTasks before callbacks are notified.
            onFinish(isSuccess);
            return isSuccess;
        }

        public Future<Boolean> getFuture() {
            return future;
        }

        /**
         * Called at the end of call, on the worker thread, with the final outcome.
         */
        abstract void onFinish(boolean isSuccess);

        public void setFuture(Future<Boolean> future) {
            this.future = future;
        }
    }

    private static final int RETRY_COUNT = 3;

    /**
     * @param shouldWaitResult 是否需要等待下载结果
     */
    private static void downloadFile(TaskParam param, boolean shouldWaitResult, DownloadCallback downloadCallback) {

        String fileUrl = param.url;
        // A null or empty URL returns at once without calling the callback, so downloadFileSync
        // then reports false.
        if (TextUtils.isEmpty(fileUrl)) {
            return;
        }

        // 文件已存在
        File file = new File(param.path);
        // This check runs on the caller's thread, so here onSuccess runs synchronously before
        // downloadFile returns, and no task is created.
        if (file.exists() && file.length() > 0) {// 无需下载
            if (downloadCallback != null) {
                downloadCallback.onSuccess();
            }
            return;
        }

        Future<Boolean> future;
        Task task;
        // The lookup and the insert happen under one lock, so two callers for the same URL cannot
        // both start a task.
        synchronized (runningTasks) {

            /*
             * runningTasks 存储映射: url ---> task，同一url只有一个下载任务。
             * 新下载创建一个Task交给executor分配线程执行call()，结果存在future。
             */
            task = runningTasks.get(fileUrl);
            if (task != null) {
                // 下载回调
                task.addCallBack(downloadCallback);
                future = task.getFuture();
            } else {// 则开启下载
                task = new Task(param) {
                    @Override
                    void onFinish(boolean success) {
                        synchronized (runningTasks) {// 任务从列表中清除
                            runningTasks.remove(param.url);
                        }
                        this.notifyAllCallBack(success);
                    }
                };
                // 下载回调
                task.addCallBack(downloadCallback);
                // submit may start call on a worker thread before the put below, but the worker's
                // onFinish must take the runningTasks lock, which this thread still holds, so
                // removal always follows insertion.
                future = downloadExecutor.submit(task);// 由executor调用Task的call方法，结果存在future
                task.setFuture(future);
                runningTasks.put(fileUrl, task);
            }
        }
        if (shouldWaitResult) {
            try {
                // get blocks until call returns, and since onFinish runs inside call, every
                // callback has already been notified by then; an interruption or execution error
                // is only printed.
                future.get();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 同步下载文件，阻塞调用此方法的线程直到下载结束
     * @param filePath 文件保存路径。
     */
    public static boolean downloadFileSync(String url, String filePath) {
        return downloadFileSync(url, filePath, null);
    }

    /**
     * 同步下载文件，阻塞调用此方法的线程直到下载结束
     * @param url 下载地址。
     * @param filePath 文件保存路径。
     * @param progressCallback 下载进度回调。可以为空
     */
    public static boolean downloadFileSync(String url, String filePath, final DownloadProgressCallback progressCallback) {
        // Set from onSuccess, which may run on a worker thread; it stays false after a failure or
        // an empty URL.
        final AtomicBoolean result = new AtomicBoolean(false);
        downloadFile(new TaskParam(url, filePath), true, new EmptyDownloadCallback() {
            @Override
            public void onSuccess() {
                result.set(true);
            }

            @Override
            public void onProgress(float progress) {
                if (progressCallback != null) {
                    progressCallback.onProgress(progress);
                }
            }});
        return result.get();
    }

    /**
     * 异步下载文件 在新的线程中下载文件。
     * 对相同的url的多次调用，会复用正在进行的下载任务
     */
    public static void downloadFileAsync(String url, String path, final DownloadCallback callback) {
        // The callback may be null, because addCallBack and the existing-file check both skip a
        // null callback.
        downloadFile(new TaskParam(url, path), false, callback);
    }

}
