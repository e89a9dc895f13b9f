// Stand-in for Tencent's copyrighted music SDK (com.tencent.txcopyrightedmedia), which cannot be
// had here: preload progress callback.
package com.tencent.txcopyrightedmedia;

public interface ITXMusicPreloadCallback {
    void onPreloadStart(String musicId, String bitrate);

    void onPreloadProgress(String musicId, String bitrate, float progress);

    void onPreloadComplete(String musicId, String bitrate, int result, String filePath);
}
