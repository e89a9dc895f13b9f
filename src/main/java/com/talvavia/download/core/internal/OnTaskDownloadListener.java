/*
 * Callbacks for a task's lifecycle: start or resume, connecting, waiting, progress with DTaskInfo,
 * and completion with the final file. It also reports a retry with its attempt count and the
 * exception, plus failure, pause and cancel.
 */
package com.talvavia.download.core.internal;

import androidx.annotation.NonNull;

import com.talvavia.download.core.DTaskInfo;

import java.io.File;

public interface OnTaskDownloadListener {
    /**
     * 开始下载回调
     */
    void onStart();

    void onResume();

    /**
     * 准备连接的回调
     */
    void onConnecting();

    /**
     * 等待中的回调
     */
    void onWaiting();

    /**
     * 更新进度回调
     */
    void onProgress(DTaskInfo dTaskInfo);

    /**
     * 下载完毕的回调
     */
    void onCompleted(@NonNull File finalFile);

    /**
     * 失败重试的回调
     */
    void onFailedRetry(int currentRetryTimes, @NonNull Exception e);

    /**
     * 下载失败的回调
     */
    void onFailed(@NonNull Exception e);

    /**
     * 暂停的回调
     */
    void onPaused();

    /**
     * 取消下载的回调
     */
    void onCancelled();
}
