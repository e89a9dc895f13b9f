/*
 * Plays a looping background track through one MediaPlayer. Playback is gated by app foreground
 * state, a stored sound preference and, for a fresh start only, whether a game is running.
 * Subclasses supply the track resource and the in-game check. resumeBgm creates a player until one
 * has started, then only resumes it. pauseBgm keeps the player, while release frees it and clears
 * the started flag so the next resumeBgm creates a new one.
 */
package com.talvavia.snake.biz.bgm;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.comm.ICommAssembly;
import com.talvavia.snake.storage.GamePrefUtil;

public abstract class BgmPlayer {

    private MediaPlayer mediaPlayer;
    /**
     * Set only after a successful start and cleared only when release frees an existing player; it
     * decides between creating and resuming.
     */
    private boolean hasStartPlay;

    private boolean canPlay(boolean allowInGame) {
        if (!AssemblyServer.get(ICommAssembly.class).isAppResume()) { // 后台所有都不播放
            return false;
        }
        if (!GamePrefUtil.getInstance().getBoolean("game_bg_voc", true)) {
            return false;
        }
        // Only startPlay passes false, so a track already started may resume during a game but a
        // new one is not started then.
        if (!allowInGame && isInGame()) {
            return false;
        }
        return true;
    }

    protected abstract boolean isInGame();

    private void resumePlay() {
        if (!canPlay(true)) return;

        try {
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private void startPlay() {
        if (!canPlay(false)) return;

        Activity top = AssemblyServer.get(ICommAssembly.class).getTopActivity();
        if (top == null) {
            return;
        }

        try {
            // The previous player is freed first, so at most one instance is held.
            release();

            // If creation fails, the Throwable is caught below and hasStartPlay stays false, so
            // the next resumeBgm tries to create the player again.
            mediaPlayer = MediaPlayer.create(top.getApplication(), getBgmResId());
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setLooping(true);
            mediaPlayer.setVolume(0.3f, 0.3f);
            mediaPlayer.start();

            hasStartPlay = true;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    public void pauseBgm() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void release() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                hasStartPlay = false;
            }
            mediaPlayer = null;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void resumeBgm() {
        if (hasStartPlay) {
            resumePlay();
        } else {
            startPlay();
        }
    }

    protected abstract int getBgmResId();
}
