/*
 * Base for downloader backends, holding one OkHttp client shared by every subclass and by
 * DownloadDataUtil.
 */
package com.talvavia.snake.download;

import com.talvavia.apm.APMConfigure;
import com.talvavia.net.HttpClientFactory;
import com.talvavia.net.internal.HttpBuilder;
import com.talvavia.snake.net.UrlContracts;

import okhttp3.OkHttpClient;

public abstract class AbsRxDownloader implements IRxDownloader {

    /**
     * Resolves hosts through DownloaderDns so backup CDN hosts can be used, turns brotli
     * compression off and sets a timeout of 5000L.
     */
    static final OkHttpClient sHttpClient = HttpClientFactory.create(
            HttpBuilder.builder(UrlContracts.getBaseUrl())
                    .setDns(new DownloaderDns())
                    .setDebug(UrlContracts.isDebugEnv())
                    .setHttpAPMInterceptor(APMConfigure.getHttpInterceptor())
                    .setEnableBrCompress(false)
                    .setTimeOut(5000L));

    /**
     * Pausing and resuming do nothing unless a subclass overrides them.
     */
    @Override
    public void pauseAll() {

    }

    @Override
    public void resumeAll() {

    }
}
