/*
 * Contract for download backends: fetch a URL to a path as a Single<File>, and pause or resume all
 * downloads.
 */
package com.talvavia.snake.download;

import com.talvavia.net.progress.IDownloadListener;

import io.reactivex.rxjava3.core.Single;

import java.io.File;

public interface IRxDownloader {

    Single<File> downloadAsync(String url, String path, boolean impInProgress,
                               IDownloadListener downloadListener);

    void pauseAll();

    void resumeAll();
}
