/*
 * Implements every download callback as an empty method. A listener can extend this class and
 * override only the events it cares about instead of implementing the whole interface.
 */
package com.talvavia.download.core.internal.impl.listener;

import androidx.annotation.NonNull;

import com.talvavia.download.core.DTaskInfo;
import com.talvavia.download.core.internal.OnTaskDownloadListener;

import java.io.File;

/**
 * description：下载监听适配器
 */
public class TaskDownloadListenerAdapter implements OnTaskDownloadListener {

    @Override
    public void onStart() {

    }

    @Override
    public void onConnecting() {

    }

    @Override
    public void onProgress(DTaskInfo dtaskInfo) {

    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onCompleted(@NonNull File file) {

    }

    @Override
    public void onCancelled() {

    }

    @Override
    public void onWaiting() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onFailedRetry(int retryTimes, @NonNull Exception e) {

    }

    @Override
    public void onFailed(@NonNull Exception e) {

    }
}
