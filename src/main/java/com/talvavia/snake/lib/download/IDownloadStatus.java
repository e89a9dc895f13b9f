/*
 * Holds one download part's state in an AtomicInteger, so threads can set running, paused,
 * completed or failed without locking. Each setter overwrites whatever state came before.
 */
package com.talvavia.snake.lib.download;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 下载片段信息状态
 */
public class IDownloadStatus {
    public static final int StatusRunning = 0;
    //用于暂停下载、断点续传
    public static final int StatusPause = 1;
    public static final int StatusCompleted = 2;
    public static final int StatusFailed = 3;
    /**
     * A new status starts as running.
     */
    private AtomicInteger status = new AtomicInteger(StatusRunning);

    public void complete() {
        this.status.set(StatusCompleted);
    }

    public void error() {
        this.status.set(StatusFailed);
    }

    public int getStatus() {
        return this.status.get();
    }

    public boolean isPause() {
        return getStatus() == StatusPause;
    }

    public void pause() {
        this.status.set(StatusPause);
    }
}
