package com.talvavia.net.progress;

/**
 * Bytes written so far of a request body and its total length (-1 when unknown).
 */
public interface IUploadListener {
    void onProgress(long current, long total);
}
