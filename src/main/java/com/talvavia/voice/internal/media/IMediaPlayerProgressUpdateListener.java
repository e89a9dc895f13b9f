/*
 * Receives the current playback position in milliseconds; IMediaPlayerEventHandler includes it.
 */
package com.talvavia.voice.internal.media;

public interface IMediaPlayerProgressUpdateListener {
    /** 回调：播放进度
     * @param millisecond 当前进度
     */
    void onMediaPlayerPlayingProgress(IMediaPlayer mediaPlayer, long millisecond);

}
