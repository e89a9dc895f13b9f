/*
 * Describes an audio player obtained from a VoiceEngine. Playback starts from MediaParams, is
 * controlled by stop, pause, resume, seek and speed, and exposes publish and play volumes plus
 * state, progress and duration. Loading and seeking report through nested callbacks marked for the
 * UI thread. Ongoing state, buffering and progress go to the IMediaPlayerEventHandler set on the
 * player. destroy ends the player's life, and VoiceEngine.destroyMediaPlayer is the engine-side
 * counterpart.
 */
package com.talvavia.voice.internal.media;

import androidx.annotation.UiThread;

import com.talvavia.voice.internal.VoiceEngine;

import org.json.JSONObject;

/**
 * 音频播放器。 local（主播与本地） remote（观众）
 */
public interface IMediaPlayer {

    /** 设置播放器事件监听 */
    void setMediaPlayerEventHandler(IMediaPlayerEventHandler eventHandler);

    /**
     * The start offset comes from params.position in milliseconds; the callback reports whether
     * loading succeeded or failed with an error code.
     */
    void startPlayMusic(MediaParams params, IMediaResourceLoadCallback callback);

    void stop();

    void pause();

    void resume();

    /**
     * 精度 ms单位
     */
    void seekTo(long millisecond, IMediaPlayerSeekToCallback seekToCallback);

    void setProgressInterval(long millisecond);

    void setPlaySpeed(float speed);

    void muteLocal(boolean mute);

    void muteRemoteMusic(boolean mute);

    void setPublishVolume(int volume);

    int getPublishVolume();

    void setPlayVolume(int volume);

    void setVolume(int volume);

    int getPlayVolume();

    void enableAux(boolean enable);

    MediaPlayerState getCurrentPlayerState();

    long getCurrentProgress();

    long getTotalDuration();

    VoiceEngine getVoiceEngine();

    IMusicLicense getMusicLicense();

    /** 销毁播放器 */
    void destroy();

    /* Listener ------------------------------------------------------------------------ */


    /** 播放 start and load音频成功或者失败 */
    interface IMediaResourceLoadCallback {
        /** 播放 start and load 音频成功 */
        @UiThread
        void onSuccess();

        /** 播放 start and load 音频失败 */
        @UiThread
        void onFailed(int errorCode, JSONObject errExtendedData);
    }

    /** 播放器 seekTo 成功或者失败 */
    interface IMediaPlayerSeekToCallback {
        /** 播放 seekTo 成功 */
        @UiThread
        void onSuccess();

        /** 播放 seekTo 失败 */
        @UiThread
        void onFailed(int errorCode, JSONObject errExtendedData);
    }

}
