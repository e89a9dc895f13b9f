/*
 * Holds one APK download's client, URL, expected total length, target path and resume offset. It
 * also holds the DownloadPartInfo that carries the actual transfer and its status.
 */
package com.talvavia.snake.lib.download;

import android.text.TextUtils;

import okhttp3.OkHttpClient;

public class DownloadInfo {
    /**
     * 网络数据加载实体
     */
    public OkHttpClient okHttpClient;
    /**
     * 下载资源链接
     */
    public String fileUrl;
    /**
     * 待下载文件大小
     */
    public long contentLength;
    /**
     * 下载文件路径
     */
    public String downloadPath;
    /**
     * 当前下载到的部位
     */
    public long downloadProgress;
    /**
     * 下载片段信息和状态，是对下载过程更加细化的数据信息
     */
    public DownloadPartInfo downloadPartInfo = new DownloadPartInfo();

    /**
     * 用于校验数据是否正确
     */
    public boolean isValidData() {
        // contentLength must be positive, so a failed probe or one without a length rejects the
        // task.
        return (okHttpClient != null) && (!TextUtils.isEmpty(fileUrl)) && (contentLength > 0) && (!TextUtils.isEmpty(downloadPath));
    }

    public void pause() {
        // Delegates to the part, which cancels its in-flight call and marks it paused.
        if (downloadPartInfo != null) {
            downloadPartInfo.pause();
        }
    }

}
