package com.talvavia.voice.internal.media;

import android.content.Context;

import androidx.annotation.NonNull;

/** 音乐版权授权 */
public interface IMusicLicense {

    /**
     * Fixed key names "music_key" and "music_license".
     */
    String MUSIC_KEY = "music_key";
    String MUSIC_LICENSE = "music_license";

    /** 设置需要的license和key */
    void init(@NonNull Context context, @NonNull String musicKey, @NonNull String musicLicense);

    /** 版权预加载回调 */
    interface IMusicPreloadCallback {
        void onSuccess(String musicPath, String musicKey);

        /**
         * The requested path is passed back so a caller can tell which preload failed when several
         * are in flight.
         */
        void onFail(int errorCode, String errorMsg, String reqMusicPath);
    }

    void preloadMusic(String postMusicPath, String musicToken, @NonNull IMusicPreloadCallback musicPreloadCallback);

    void clearCache();

    /** 版权对象的生命周期 */
    void onCreate();

    /**
     * Pairs with onCreate to bound the license object's lifetime.
     */
    void onDestroy();

    /**
     * 是否已经初始化
     */
    boolean isInit();
}
