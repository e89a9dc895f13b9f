/*
 * Turns downloads into RxJava Singles on top of a task manager that runs at most 4 tasks at once.
 * Each call to downloadAsync builds one task. The task's completed and failed callbacks finish the
 * Single, and progress is posted to the UI thread. pauseAll, resumeAll and task submission share
 * mLock. A task submitted while paused is therefore queued to wait rather than started, with a
 * priority taken from a counter that rises on each pause.
 */
package com.talvavia.snake.download;

import androidx.annotation.NonNull;

import com.talvavia.download.core.DTaskInfo;
import com.talvavia.download.core.TaskEntity;
import com.talvavia.download.core.TaskManager;
import com.talvavia.download.core.internal.ITaskManager;
import com.talvavia.download.core.internal.impl.listener.TaskDownloadListenerAdapter;
import com.talvavia.download.okhttp3.OkHttp3TaskHttpConnection;
import com.talvavia.net.progress.IDownloadListener;
import com.talvavia.snake.lib.util.file.FileUtil;
import com.talvavia.snake.rxjava.RxSchedulers;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;

import java.io.File;

public class SkDownloader extends AbsRxDownloader {

    /**
     * Guards the paused flag, the priority counter and the choice between addToWait and start, so
     * a submission cannot interleave with a pause or resume half-way.
     */
    private final Object mLock = new Object();
    private volatile boolean mIsPauseAll = false;
    /**
     * Rises by one for each real pause. Tasks queued during that pause take the current value as
     * their priority, so tasks from a later pause carry a higher number than tasks from an earlier
     * one.
     */
    private volatile int mWaitPriority = 0;

    private final ITaskManager<TaskEntity> mTaskManager = new TaskManager.Builder()
            .setDebug(false)
            // 同一时间只能有 4 个任务正在下载
            .setMaxConCurrency(4)
            .setTaskHttpConnectionFactory(new OkHttp3TaskHttpConnection.Factory(sHttpClient))
            // 1.小于等于10M的文件，直接单线程下载
            .setTaskRangeStrategy((length) -> {
                // 2.大于10M的文件，分2段多线程下载
                return length <= (1024 * 1024 * 10L) ? 1 : 2;
            })
            .build();

    @Override
    public void pauseAll() {
        synchronized (mLock) {
            // A second pauseAll while already paused returns here, so the counter rises only once
            // per pause period.
            if (mIsPauseAll) {
                return;
            }
            mTaskManager.pauseAll();
            mIsPauseAll = true;
            ++mWaitPriority;
        }
    }

    @Override
    public void resumeAll() {
        synchronized (mLock) {
            // Resuming without a prior pause does nothing; the priority counter is never reset.
            if (!mIsPauseAll) {
                return;
            }
            mTaskManager.resumeAll();
            mIsPauseAll = false;
        }
    }

    @Override
    public Single<File> downloadAsync(String url, String filepath, boolean smoothProgressRate, IDownloadListener downloadListener) {
        // The body runs on each subscription, so subscribing twice builds and submits two tasks.
        return Single.create(emitter -> {
            // The listener gets no progress call on this shortcut.
            if (FileUtil.fileExistsAndNotEmpty(filepath)) {
                // 0 字节的文件总是非法的
                emitter.onSuccess(new File(filepath));
                return;
            }
            // Example: "/a/b/c.apk" gives index 4 + 1 = 5, dir "/a/b/" and name "c.apk". With no
            // separator, -1 + 1 = 0, so the dir is empty and the name is the whole path.
            int lastFileSeparatorIndex = filepath.lastIndexOf(File.separator) + 1;
            String dirStr = filepath.substring(0, lastFileSeparatorIndex);
            String fileName = filepath.substring(lastFileSeparatorIndex);

            // 构造下载任务
            TaskEntity.Builder builder = new TaskEntity.Builder()
                    .setUrl(url)
                    .setFileDir(dirStr)
                    .setFileName(fileName)
                    // 网络传输错误时重试 2 次
                    .setFailedRetryTimes(2)
                    // 存在有效文件则跳过下载
                    .setSkipIfFileExistAndValid(true)
                    .setAutoCallbackToMain(false)
                    .setOnTaskDownloadListener(new TaskDownloadListenerAdapter() {
                        @Override
                        public void onProgress(DTaskInfo taskInfo) {
                            // The null check runs inside the UI task, so a null listener is
                            // allowed and progress is simply dropped.
                            RxSchedulers.runUI(() -> {
                                if (downloadListener != null) {
                                    downloadListener.onProgress(taskInfo.getCurrentLength(), taskInfo.getTotalLength());
                                }
                            });
                        }

                        @Override
                        public void onCompleted(@NonNull File file) {
                            // With auto callback to main off, the Single completes on whatever
                            // thread the manager calls back on.
                            emitter.onSuccess(file);
                        }

                        @Override
                        public void onFailed(@NonNull Exception e) {
                            emitter.onError(e);
                        }
                    });

            // Without this, the manager's default progress interval and step apply.
            if (smoothProgressRate) {
                // 进度更新不延迟，更新步进为 1024 字节
                builder.setProgressDuration(0L);
                builder.setProgressBuffer(1024L);
            }

            // 提交任务到下载管理器
            synchronized (mLock) {
                // The check and the submit run under the same lock as pauseAll, so a task is never
                // started after a pause has taken effect.
                if (mIsPauseAll) {
                    builder.setPriority(mWaitPriority);
                    TaskEntity task = builder.build();
                    mTaskManager.addToWait(task);
                } else {
                    TaskEntity task = builder.build();
                    mTaskManager.start(task);
                }
            }
        });
    }
}
