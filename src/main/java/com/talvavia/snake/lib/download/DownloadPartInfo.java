/*
 * Describes one byte range of a download and the OkHttp call that serves it. pause can cancel the
 * call from another thread, while the status records running, paused, completed or failed.
 */
package com.talvavia.snake.lib.download;

import com.talvavia.snake.lib.crashlog.CrashLog;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class DownloadPartInfo {
    public OkHttpClient okHttpClient;
    public String fileUrl;
    public String downloadPath;
    public long startPos, partSize;
    public long progress;
    /**
     * Set by DownloadPartUtil just before execute. Until then it is null, and pause only changes
     * the status.
     */
    public Call call;
    public IDownloadStatus iDownloadStatus = new IDownloadStatus();

    public void pause() {
        if (call != null) {
            try {
                call.cancel();
            } catch (Exception e) {
                CrashLog.logException(e);
            }
        }
        iDownloadStatus.pause();
    }

}
