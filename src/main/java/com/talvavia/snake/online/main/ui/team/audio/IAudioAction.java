/*
 * Main-looper callbacks from AudioMsgManager: status countdown, toasts, speaker uid and background
 * music.
 */
package com.talvavia.snake.online.main.ui.team.audio;

public interface IAudioAction {
    void onAudioStatus(int status, int second, int volume);
    void onToast(String msg);
    void onAudioMsg(String uid);
    void onBgMusicChange(boolean isBgMusicChange);
}
