/*
 * Backs ISoundEffect with a single SoundPool. The pool is created lazily on first use, sized to
 * maxStream, and tagged for game audio on the music stream. Every load, play and stream operation
 * goes through getSound. A call after release therefore builds a fresh pool rather than failing.
 * The pool's load-complete callback passes the sample id to onLoadComplete, which turns it back
 * into the caller's key. Release first clears the base class state, then detaches the pool under
 * the lock and frees it on an IO thread.
 */
package com.talvavia.snake.module.media.internal;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;

import com.talvavia.snake.rxjava.RxSchedulers;

/**
 * SoundPool的音效播放
 */
public class SoundEffect extends ISoundEffect {

    /**
     * Volatile so a pool created or cleared on one thread is seen by the others. All creation and
     * clearing happen under mLock.
     */
    private volatile SoundPool soundPool;
    private final Object mLock = new Object();

    /**
     * Double-checked only under the lock, so concurrent first calls still build a single pool.
     */
    private SoundPool getSound() {
        synchronized (mLock) {
            if (soundPool == null) {
                soundPool = new SoundPool.Builder().setMaxStreams(maxStream).setAudioAttributes(
                                new AudioAttributes.Builder()
                                        .setUsage(android.media.AudioAttributes.USAGE_GAME)
                                        .setContentType(android.media.AudioAttributes.CONTENT_TYPE_MUSIC)

                                        .setLegacyStreamType(AudioManager.STREAM_MUSIC).build())
                        .build();
                // Registered once per pool, right after it is built, so no load can complete
                // before the listener exists.
                soundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> {
                    onLoadComplete(sampleId);
                });
            }
            return soundPool;
        }
    }

    public SoundEffect(Context context, int i) {
        super(context, i);
    }

    @Override
    public void release() throws Throwable{
        // Runs first, so pending play tasks are disposed of before the pool they would use is
        // detached.
        super.release();
        // The pool is detached under the same lock used for lazy creation, then released on an IO thread.
        final SoundPool pool;
        synchronized (mLock) {
            pool = soundPool;
            soundPool = null;
        }
        // Not added to the disposable, which super.release has already disposed. The task stands
        // on its own.
        RxSchedulers.runIO(() -> {
            if (pool != null) {
                pool.release();
            }
        });
    }

    @Override
    protected int load(Context context, int res, int priority)throws Throwable {
        return getSound().load(context, res, priority);
    }

    @Override
    protected int play(int soundId, float v, int priority, boolean repeat, float speed) throws Throwable {
        // A loop count of -1 repeats until stopped, and 0 plays once. The same value sets both the
        // left and right volume.
        return getSound().play(soundId, v, v, priority, repeat ? -1 : 0, speed);
    }

    @Override
    public void autoPause() throws Throwable{
        getSound().autoPause();
    }

    @Override
    public void autoResume() throws Throwable{
        getSound().autoResume();
    }

    @Override
    protected void pauseStream(int streamId) throws Throwable{
        getSound().pause(streamId);
    }

    @Override
    protected void stopStream(int streamId) throws Throwable{
        getSound().stop(streamId);
    }

    @Override
    protected void resumeStream(int streamId) throws Throwable{
        getSound().resume(streamId);
    }
}
