/*
 * Has one callback for each MediaPlayerState value: NO_PLAY, PLAYING, PAUSING, PLAY_ENDED and
 * UNKNOWN. Each passes the player, an error code and optional extra JSON, so one handler can serve
 * several players by checking the first argument.
 */
package com.talvavia.voice.internal.media;

import androidx.annotation.Nullable;

import org.json.JSONObject;

public interface IMediaPlayerStateListener {

    /** 停止状态 */
    void onMediaPlayerNoPlay(IMediaPlayer mediaPlayer, int errorCode, @Nullable JSONObject audioPlayExtendedData);

    /** 播放中 */
    void onMediaPlayerPlaying(IMediaPlayer mediaPlayer, int errorCode, @Nullable JSONObject audioPlayExtendedData);

    /** 暂停状态 */
    void onMediaPlayerPausing(IMediaPlayer mediaPlayer, int errorCode, @Nullable JSONObject audioPlayExtendedData);

    /** 播放结束 */
    void onMediaPlayerPlayEnded(IMediaPlayer mediaPlayer, int errorCode, @Nullable JSONObject audioPlayExtendedData);

    /** 未知状态 */
    void onMediaPlayerUnknownState(IMediaPlayer mediaPlayer, int errorCode, @Nullable JSONObject audioPlayExtendedData);

}
