/*
 * Gives the TRTC media player licensed music through the TXCopyrightedMedia singleton. init only
 * stores the context, key and licence, and onCreate then applies the licence and starts the
 * library. onDestroy tears the library down, and isInit follows those two calls. preloadMusic
 * fetches a track at a fixed bitrate and reports either a playable URI or a failure.
 */
package com.talvavia.voice.trtc;

import android.content.Context;

import androidx.annotation.NonNull;

import com.talvavia.voice.internal.media.IMusicLicense;
import com.tencent.txcopyrightedmedia.ITXMusicPreloadCallback;
import com.tencent.txcopyrightedmedia.TXCopyrightedMedia;

/**
 * Copyrighted music for the TRTC player through TXCopyrightedMedia: init keeps the licence,
 * onCreate applies it, preloadMusic downloads a track and answers with its playable path.
 */
public class TRTCLicense implements IMusicLicense {
    private static final String BITRATE = "audio/hi";

    private Context context;
    private String musicKey;
    private String musicLicense;
    /**
     * Volatile so a value set by onCreate or onDestroy on one thread is seen by isInit on another.
     */
    private volatile boolean isInit;

    @Override
    public void init(@NonNull Context context, @NonNull String musicKey, @NonNull String musicLicense) {
        this.context = context;
        this.musicKey = musicKey;
        this.musicLicense = musicLicense;
    }

    @Override
    public void preloadMusic(String postMusicPath, String musicToken, @NonNull IMusicPreloadCallback callback) {
        TXCopyrightedMedia.instance().preloadMusic(postMusicPath, BITRATE, musicToken, new ITXMusicPreloadCallback() {
            @Override
            public void onPreloadStart(String musicId, String bitrate) {
            }

            @Override
            public void onPreloadProgress(String musicId, String bitrate, float progress) {
            }

            @Override
            public void onPreloadComplete(String musicId, String bitrate, int result, String msg) {
                // A result of 0 is success: the URI is built from the id and bitrate the library
                // reports, and the stored musicKey is passed along with it.
                if (result == 0) {
                    callback.onSuccess(TXCopyrightedMedia.genMusicURI(musicId, 0, bitrate), musicKey);
                } else {
                    callback.onFail(result, msg, postMusicPath);
                }
            }
        });
    }

    @Override
    public void clearCache() {
        TXCopyrightedMedia.instance().clearMusicCache();
    }

    @Override
    public void onCreate() {
        // The licence is applied only if init ran first with a licence; the library is started
        // either way.
        if (context != null && musicLicense != null) {
            TXCopyrightedMedia.instance().setLicense(context, musicLicense, musicKey);
        }
        TXCopyrightedMedia.instance().init();
        isInit = true;
    }

    @Override
    public void onDestroy() {
        TXCopyrightedMedia.instance().destroy();
        isInit = false;
    }

    @Override
    public boolean isInit() {
        return isInit;
    }
}
