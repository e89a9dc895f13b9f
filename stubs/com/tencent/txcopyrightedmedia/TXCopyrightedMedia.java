// Stand-in for Tencent's copyrighted music SDK (com.tencent.txcopyrightedmedia). It holds no
// licence and no music: nothing is ever preloaded, every preload fails and no music URI is made.
package com.tencent.txcopyrightedmedia;

import android.content.Context;

public class TXCopyrightedMedia {
    /** Result code of the stand-in's preloads: no licence. */
    public static final int RESULT_NO_LICENSE = -1;

    private static final TXCopyrightedMedia INSTANCE = new TXCopyrightedMedia();

    public static TXCopyrightedMedia instance() {
        return INSTANCE;
    }

    public void setLicense(Context context, String licenseUrl, String key) {
    }

    public void init() {
    }

    public void setMusicCacheMaxCount(int count) {
    }

    public void destroy() {
    }

    public void clearMusicCache() {
    }

    public boolean isMusicPreloaded(String musicId, String bitrate) {
        return false;
    }

    public void preloadMusic(String musicId, String bitrate, String token, ITXMusicPreloadCallback callback) {
        if (callback != null) {
            callback.onPreloadComplete(musicId, bitrate, RESULT_NO_LICENSE, "copyrighted music not available");
        }
    }

    public static String genMusicURI(String musicId, int musicType, String bitrate) {
        return null;
    }
}
