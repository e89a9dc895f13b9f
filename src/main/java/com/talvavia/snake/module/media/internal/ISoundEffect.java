/*
 * Maps caller-chosen integer keys to loaded sound ids and to the id of the stream each key last
 * started. Subclasses supply the actual load, play and stream control. Plays are scheduled on an
 * IO thread, optionally delayed, through a shared disposable. Release disposes of the pending
 * tasks and clears every map. Keys must be loaded before they are played. A missing key reads as
 * id 0 and is skipped, as is a stream id of 0.
 */
package com.talvavia.snake.module.media.internal;

import android.content.Context;
import android.util.SparseArray;
import android.util.SparseIntArray;

import androidx.annotation.RawRes;

import com.talvavia.snake.rxjava.CompositeDisposable;
import com.talvavia.snake.rxjava.CompositeDisposableCompat;
import com.talvavia.snake.rxjava.RxSchedulers;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * 播放音效的工具类
 * <p>
 * 支持限制同一音效在短时间内重复播放
 */
public abstract class ISoundEffect {

    private Context context;

    protected int maxStream = 50;
    /**
     * Counts down from maxStream by one per successful load. release does not refill it.
     */
    private int streamCount;
    protected CompositeDisposableCompat disposable = new CompositeDisposableCompat();
    /**
     * Key to sound id. Guarded by its own monitor because loads and plays run on different
     * threads.
     */
    private SparseIntArray soundIdMap = new SparseIntArray();
    /**
     * Holds only the most recent stream per key, so pause, stop and resume affect the latest
     * playback of that key.
     */
    private SparseIntArray streamIdMap = new SparseIntArray();
    /**
     * Key to the time of the last accepted playInternal, used for the 100 ms throttle.
     */
    private SparseArray<Long> playInternalMap = new SparseArray<>();

    /**
     * Read by each play task when it runs, so a volume change also affects sounds queued but not
     * yet started.
     */
    private float volume = 1f;

    protected ISoundLoadListener loadListener;

    public ISoundEffect(Context context) {
        this(context, 50);
    }

    public ISoundEffect(Context context, int maxStream) {
        this.context = context;
        this.maxStream = maxStream;
        this.streamCount = maxStream;
    }

    public void load(HashMap<Integer, Integer> map) {
        load(map, 1);
    }

    public void load(HashMap<Integer, Integer> map, int priority) {
        if (map == null) {
            return;
        }
        for (Integer key : map.keySet()) {
            int res = map.get(key);
            load(key, res, priority);
        }
    }

    public void load(int key, @RawRes int res) {
        load(key, res, 1);
    }


    public void load(int key, @RawRes int res, int priority) {
        // Once every slot is used, later loads return silently, and the key stays unplayable.
        if (streamCount == 0) { // 可加载数量已用完，不再加载音效
            return;
        }
        int soundId = 0;
        try{
            soundId = load(context, res, priority);

        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
        // A failed load leaves soundId at 0, so neither the map nor the count changes.
        if (soundId == 0) {
            return;
        }
        synchronized (soundIdMap) {
            soundIdMap.put(key, soundId);
        }
        streamCount--;
    }

    protected abstract int load(Context context, @RawRes int res, int priority) throws Throwable;

    public void doPlay(int key) {
        doPlay(key, false);
    }

    public void doPlay(int key, boolean repeat) {
        doPlay(key, 1, repeat, 1);
    }


    public void doPlay(int key, long delay) {
        doPlay(key, false, delay);
    }

    public void doPlay(int key, boolean repeat, long delay) {
        doPlay(key, 1, repeat, 1, delay);
    }

    public void doPlay(int key, int priority, boolean repeat, int speed) {
        doPlay(key, priority, repeat, speed, 0);
    }

    public void doPlay(int key, int priority, boolean repeat, int speed, long delay) {
        disposable.cleanDirty();
        // The whole lookup and play happen on the IO task after delay milliseconds. Loads
        // finishing in the meantime are therefore seen.
        disposable.add(RxSchedulers.runIO(() -> {
            int soundId;
            // 做同步限化
            synchronized (soundIdMap) {
                soundId = soundIdMap.get(key);
            }
            if (soundId == 0) {
                return;
            }
            try{
                // Volume, priority and speed are passed through unchanged. The overloads above
                // always pass priority 1 and speed 1.
                int streamId = play(soundId, volume, priority, repeat, speed);

                synchronized (streamIdMap) {
                    streamIdMap.put(key, streamId);
                }
            }catch (Throwable throwable){
                throwable.printStackTrace();
            }
        }, delay, TimeUnit.MILLISECONDS));
    }

    protected abstract int play(int soundId, float v, int priority, boolean repeat, float speed)  throws Throwable;

    public abstract void autoPause() throws Throwable;

    public abstract void autoResume() throws Throwable;

    public void pause(int key) {
        int streamId;
        synchronized (streamIdMap) {
            streamId = streamIdMap.get(key);
        }
        if (streamId == 0) {
            return;
        }
        try{
            pauseStream(streamId);
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
    }

    public void stop(int key) {
        int streamId;
        synchronized (streamIdMap) {
            streamId = streamIdMap.get(key);
        }
        if (streamId == 0) {
            return;
        }
        try{
            stopStream(streamId);
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
    }

    public void resume(int key) {
        int streamId;
        synchronized (streamIdMap) {
            streamId = streamIdMap.get(key);
        }
        if (streamId == 0) {
            return;
        }
        try{
            resumeStream(streamId);
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
    }

    protected abstract void pauseStream(int streamId) throws Throwable ;

    protected abstract void stopStream(int streamId)throws Throwable;

    protected abstract void resumeStream(int streamId)throws Throwable;

    protected void onLoadComplete(int soundId) {
        // Searches by value, so a sound id shared by two keys reports the first key found. An id
        // already cleared by release yields -1, and no callback fires.
        int index = soundIdMap.indexOfValue(soundId);
        ISoundLoadListener listener = loadListener;
        if (listener != null && index >= 0) {
            listener.onSoundLoaded(soundIdMap.keyAt(index));
        }
    }

    public CompositeDisposable getDisposable() {
        return disposable;
    }

    public void setVolume(float volume) {
        // Clamped to 0..1: for example, 1.5 becomes 1 and -0.2 becomes 0.
        this.volume = Math.min(1, Math.max(0, volume));
    }


    public void playInternal(int key) {
        disposable.cleanDirty();
        disposable.add(RxSchedulers.runIO(() -> {
            long cur = System.currentTimeMillis();
            // Example: if the last accepted play was at 1000 ms, a call at 1080 is dropped and one
            // at 1100 plays. A key never played counts as 0.
            if (cur < playInternalMap.get(key, 0L) + 100) {
                return;
            }
            synchronized (playInternalMap) {
                playInternalMap.put(key, cur);
            }
            // Schedules a second IO task, so the sound starts slightly after the throttle check.
            doPlay(key);
        }));
    }

    public void release() throws Throwable{
        // Cancels queued or delayed plays and any loads or volume subscriptions added from outside
        // before the maps are cleared.
        disposable.dispose();
        synchronized (playInternalMap) {
            playInternalMap.clear();
        }
        synchronized (soundIdMap) {
            soundIdMap.clear();
        }
        synchronized (streamIdMap) {
            streamIdMap.clear();
        }
        loadListener = null;
    }

    public void setLoadListener(ISoundLoadListener loadListener) {
        this.loadListener = loadListener;
    }
}
