/*
 * Player states with integer codes from -1 for UNKNOWN to 3 for PLAY_ENDED; the code sits in a
 * package-private field, readable only inside this package.
 */
package com.talvavia.voice.internal.media;

public enum MediaPlayerState {
    /** 未知 */
    UNKNOWN(-1),
    /** 无状态 */
    NO_PLAY(0),
    /** 播放中 */
    PLAYING(1),
    /** 暂停中 */
    PAUSING(2),
    /** 播放完成 */
    PLAY_ENDED(3);

    int value;

    MediaPlayerState(int value) {
        this.value = value;
    }

}
