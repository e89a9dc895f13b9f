package com.talvavia.net.progress;

/**
 * Bytes read so far of a response body and its total length (-1 when unknown).
 */
public interface IDownloadListener {
    void onProgress(long current, long total);
}
