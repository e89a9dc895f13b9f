/*
 * Plays one background track at a time through a single MediaPlayer, loaded from a raw resource
 * chosen by the int keys or from an audio file. Each play method checks the stored music switch,
 * releases the current player and builds a new one. currentPlaying holds the loaded key, or a file
 * path's hash code, and returns to 0 on completion, stop and release; stop, resume and
 * playOtherMedia branch on it. Volume and audio focus changes arrive through subscriptions made in
 * the constructor and disposed by release().
 */
package com.talvavia.snake.helper.other;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.talvavia.cmpgame.R;
import com.talvavia.snake.helper.other.sound.VoiceFocusObserver;
import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.module.media.MediaObserver;
import com.talvavia.snake.rxjava.CompositeDisposable;
import com.talvavia.snake.storage.GamePrefUtil;

import java.io.File;

public class BackgroundVoice {


    /**
     * Track keys for play and stop, mapped to raw resources in mediaMap; 0 means no track in
     * currentPlaying.
     */
    public static final int BACKGROUND = 1;

    public static final int QUALIFY_END = 2;

    public static final int ROBCOIN_BACKGROUND = 3;

    public static final int LIFE_BG = 4;

    public static final int BG_FAST = 5;

    public static final int BG_BIG_BONUS = 6;
    public static final int NEW_BACKGROUND = 7;
    public static final int NEW_BACKGROUND_FAST = 8;

    private static final SparseIntArray mediaMap = new SparseIntArray();
    public boolean hasSetPlayingNormalContent = false; // 是否设置过背景音乐内容

    static {
        mediaMap.put(BACKGROUND, R.raw.bg);
        mediaMap.put(QUALIFY_END, R.raw.qualify_end);
        mediaMap.put(ROBCOIN_BACKGROUND, R.raw.robcoin_background);
        mediaMap.put(LIFE_BG, R.raw.life_bg);
        mediaMap.put(BG_FAST, R.raw.bg_fast);
        // The bonus key reuses the fast resource, so both play the same audio but count as
        // different tracks.
        mediaMap.put(BG_BIG_BONUS, R.raw.bg_fast);
        mediaMap.put(NEW_BACKGROUND, R.raw.new_game_bg);
        mediaMap.put(NEW_BACKGROUND_FAST, R.raw.new_game_bg_fast);
    }

    /**
     * Replaced, never reused, by each play; null when nothing is loaded.
     */
    private MediaPlayer mediaPlayer;

    public int currentPlaying;

    /**
     * Last clamped volume from setVolume, applied to resource tracks other than LIFE_BG.
     */
    private float volume = 1;

    private CompositeDisposable disposable = new CompositeDisposable();

    /**
     * Subscribes to volume and focus changes, then applies the current volume before any change
     * arrives.
     */
    public BackgroundVoice() {
        disposable.add(MediaObserver.getVolumeChange().observer(this::setVolume));
        disposable.add(VoiceFocusObserver.getVoiceFocusChange().observer(this::voiceFocusChange));
        setVolume(MediaObserver.getVolumeChange().getValue());
    }

    /**
     * stop() may throw in states where stopping is invalid, so it is caught on its own and
     * release() still runs; currentPlaying is cleared even when there is no player.
     */
    private void releaseMedia() {
        try {
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mediaPlayer.release();
                hasSetPlayingNormalContent = false;// 是否设置过背景音乐内容
            }
            mediaPlayer = null;
            currentPlaying = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    public void pauseVoice() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls back to the raw resource keyed by defau when path is empty or names no existing file.
     */
    public void play(String path, int defau, boolean loop, float volume) {
        if (!showGameMusic()) {
            return;
        }
        if (TextUtils.isEmpty(path)) {
            play(defau, loop, volume);
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            play(file, loop, volume);
        } else {
            play(defau, loop, volume);
        }
    }

    /**
     * Does nothing if this key is already loaded; otherwise a finished or stopped player
     * (currentPlaying 0) is stopped, and play then replaces the player.
     */
    public void playOtherMedia(int whatmedia, boolean loop) {
        if (whatmedia == currentPlaying && mediaPlayer != null) {
            return;
        }
        try {
            if (mediaPlayer != null && currentPlaying == 0) {
                mediaPlayer.stop();
                currentPlaying = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        play(whatmedia, loop);
    }

    public void release() {
        disposable.dispose();
        releaseMedia();
    }

    public void resumeVoice() {
        if (!canPlay()) {
            return;
        }
        if (!showGameMusic()) {
            return;
        }

        try {
            // After stop or completion currentPlaying is 0, so a stopped player, which start()
            // cannot restart, is left alone.
            if (mediaPlayer != null && currentPlaying != 0) {
                mediaPlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes the rate of the loaded track while keeping its other PlaybackParams; skipped when
     * music is off, no player exists or the API level is below 23.
     */
    public void setPlaybackSpeed(float speed) {
        if (!showGameMusic()) {
            return;
        }

        if (mediaPlayer == null) {
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //API23
            LogUtils.w("Media", "PlaybackParams requires API 23+");
            return;
        }

        try {
            PlaybackParams params = mediaPlayer.getPlaybackParams();
            params.setSpeed(speed);
            mediaPlayer.setPlaybackParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: 1.4 is stored as 1 and -0.2 as 0. With music off the call returns before storing,
     * so the old value stays.
     */
    public void setVolume(float volume) {
        if (!showGameMusic()) {
            return;
        }

        volume = Math.min(1, Math.max(0, volume));
        this.volume = volume;
        try {
            if (mediaPlayer == null) {
                return;
            }

            mediaPlayer.setVolume(volume, volume);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops only when the key matches the loaded track or nothing is marked loaded, so a track
     * that replaced this one keeps playing; the player is not released.
     */
    public void stop(int whatmedia) {
        try {
            if (mediaPlayer != null) {
                if (currentPlaying == 0 || currentPlaying == whatmedia) {
                    mediaPlayer.stop();
                    currentPlaying = 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops whatever is loaded, whatever its key; the player stays allocated until the next play
     * or release.
     */
    public void stopAll() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
            currentPlaying = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopAllNotResumeBgm() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
            currentPlaying = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 1 resumes and -1 pauses; other values are ignored, and a null Integer throws when the switch
     * unboxes it.
     */
    public void voiceFocusChange(Integer lossAudio) {
        switch (lossAudio) {
            case 1:
                resumeVoice();
                break;
            case -1:
                pauseVoice();
                break;
        }
    }

    /**
     * Prepares the file in the background and starts it from the prepared listener, so isPlaying
     * stays false until preparation ends; a missing file leaves the current player as is, and
     * volume is used unclamped and not stored.
     */
    public void play(File file, boolean loop, float volume) {
        if (!showGameMusic()) {
            return;
        }

        try {
            if (file != null && file.exists()) {
                releaseMedia();
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(file.getAbsolutePath());
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setLooping(loop);
                mediaPlayer.setVolume(volume, volume);

                mediaPlayer.setOnCompletionListener(mp -> {
                    currentPlaying = 0;
                });

                mediaPlayer.setOnPreparedListener(mp -> {
                    if (!canPlay()) {
                        return;
                    }

                    mediaPlayer.start();
                });

                mediaPlayer.prepareAsync();
                currentPlaying = file.getPath().hashCode();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Loads the resource synchronously and starts it at once; if create returns null the method
     * ends with no player and currentPlaying 0.
     */
    public void play(int whatmedia, boolean loop) {
        if (!showGameMusic()) {
            return;
        }

        try {
            releaseMedia();
            mediaPlayer = MediaPlayer.create(UtilConfig.getApplication(), mediaMap.get(whatmedia));
            if (mediaPlayer == null) {
                return;
            }
            mediaPlayer.setLooping(loop);
            // LIFE_BG always plays at half volume, ignoring the stored one.
            if (LIFE_BG == whatmedia) {
                mediaPlayer.setVolume(0.5f, 0.5f);
            } else {
                mediaPlayer.setVolume(volume, volume);
            }
            mediaPlayer.setOnCompletionListener(mp -> {
                currentPlaying = 0;
            });

            if (canPlay()) {
                mediaPlayer.start();
            }
            currentPlaying = whatmedia;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Like the two-argument play, but the given volume is applied unclamped and not stored, and
     * LIFE_BG gets no special volume.
     */
    public void play(int whatmedia, boolean loop, float volume) {
        if (!showGameMusic()) {
            return;
        }

        try {
            releaseMedia();
            mediaPlayer = MediaPlayer.create(UtilConfig.getApplication(), mediaMap.get(whatmedia));
            if (mediaPlayer == null) {
                return;
            }

            mediaPlayer.setLooping(loop);
            mediaPlayer.setVolume(volume, volume);
            mediaPlayer.setOnCompletionListener(mp -> {
                currentPlaying = 0;
            });

            if (canPlay()) {
                mediaPlayer.start();
            }
            currentPlaying = whatmedia;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private boolean canPlay() {
        return mediaPlayer != null;
    }

    /**
     * 是否播放游戏音乐
     */
    private boolean showGameMusic() {
        // Read on every call, defaulting to on, so switching it takes effect at the next call.
        return GamePrefUtil.getInstance().getBoolean("game_bg_voc", true);
    }
}
