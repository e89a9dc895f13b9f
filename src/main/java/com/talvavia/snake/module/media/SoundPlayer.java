/*
 * Wraps a SoundPool-backed SoundEffect behind a game-facing API. Every control call except release
 * first checks the "game_voc" preference and does nothing when it is off. Each player follows the
 * shared volume from MediaObserver. Loads can run on the calling thread or be queued on an IO
 * thread through the effect's disposable. Keys passed to play, pause and the rest must match the
 * keys given at load time.
 */
package com.talvavia.snake.module.media;

import androidx.annotation.RawRes;

import com.talvavia.snake.lib.crashlog.CrashLog;
import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.module.media.internal.ISoundLoadListener;
import com.talvavia.snake.module.media.internal.SoundEffect;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.storage.GamePrefUtil;

import java.util.HashMap;

/**
 * 播放音效的工具类
 */
public class SoundPlayer {

    private SoundEffect soundEffect;

    public SoundPlayer() {
        // Defaults to 50, which becomes the effect's maxStream.
        this(50);
    }

    public SoundPlayer(int stream) {
        soundEffect = new SoundEffect(UtilConfig.getApplication(), stream);
        // The subscription goes into the effect's own disposable, so release on the effect also
        // ends volume tracking.
        soundEffect.getDisposable().add(MediaObserver.getVolumeChange()
                .observer(this::setVolume));
        // 初始化 Volume
        setVolume(MediaObserver.getVolumeChange().getValue());
    }

    public SoundPlayer load(HashMap<Integer, Integer> map) {
        soundEffect.load(map);
        return this;
    }

    public SoundPlayer loadIO(HashMap<Integer, Integer> map) {
        // Returns before loading finishes. Playing the key earlier finds no sound id, and the play
        // is skipped.
        soundEffect.getDisposable().add(RxSchedulers.runIO(() -> soundEffect.load(map)));
        return this;
    }

    public void play(int key) {
        play(key, false);
    }

    public void pause(int key) {
        if (!showGameMusic()) {
            return;
        }
        soundEffect.pause(key);
    }

    public void stop(int key) {
        if (!showGameMusic()) {
            return;
        }
        soundEffect.stop(key);
    }

    public void resume(int key) {
        if (!showGameMusic()) {
            return;
        }
        soundEffect.resume(key);
    }

    /**
     * 限制同一音效在100毫秒内重复播放
     */
    public void playLimit(int key) {
        if (!showGameMusic()) {
            return;
        }
        soundEffect.playInternal(key);
    }

    public void play(int key, boolean repeat) {
        if (!showGameMusic()) {
            return;
        }
        soundEffect.doPlay(key, repeat);
    }


    /**
     * @param delay 延迟时间（毫秒）
     */
    public void play(int key, long delay) {
        if (!showGameMusic()) {
            return;
        }
        soundEffect.doPlay(key, delay);
    }

    public void autoPause() {
        if (!showGameMusic()) {
            return;
        }
        // Throwables from the pool are logged through CrashLog instead of reaching the caller.
        try {
            soundEffect.autoPause();
        } catch (Throwable e) {
            CrashLog.logException(e);
        }
    }

    public void autoResume() {
        if (!showGameMusic()) {
            return;
        }
        try {
            soundEffect.autoResume();
        } catch (Throwable e) {
            CrashLog.logException(e);
        }
    }

    /**
     * Not gated by the preference, so resources are freed even while game sound is off.
     */
    public void release() {
        try {
            soundEffect.release();
        } catch (Throwable e) {
            CrashLog.logException(e);
        }
    }

    public SoundPlayer load(int key, @RawRes int res) {
        soundEffect.load(key, res);
        return this;
    }

    public SoundPlayer loadIO(int key, @RawRes int res) {
        soundEffect.getDisposable().add(RxSchedulers.runIO(() -> soundEffect.load(key, res)));
        return this;
    }

    private boolean showGameMusic() {
        // Read on every call, defaulting to enabled, so toggling the setting affects the next call
        // without rebuilding the player.
        return GamePrefUtil.getInstance().getBoolean("game_voc", true);
    }

    public SoundPlayer registerListener(ISoundLoadListener listener) {
        // Only one listener is kept. A second call replaces the first.
        soundEffect.setLoadListener(listener);
        return this;
    }

    public void setVolume(float volume) {
        soundEffect.setVolume(volume);
    }
}
