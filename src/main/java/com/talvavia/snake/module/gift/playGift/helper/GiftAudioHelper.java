/*
 * Loads sound files into one shared SoundPool and plays them, reporting each load through
 * listeners. prepare turns a path into a sound id: a path already loaded is answered at once, a
 * path still loading reuses its id, and otherwise a new load starts. Each caller waits on a
 * one-shot listener matched by that id. The pool's load callback moves the path out of the loading
 * lists into the success map and informs every listener. release frees the pool, forgets all ids
 * and fails pending loads. Playing and stopping do nothing when the "game_voc" preference is off.
 */
package com.talvavia.snake.module.gift.playGift.helper;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.text.TextUtils;

import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.storage.GamePrefUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GiftAudioHelper {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile GiftAudioHelper sInstance;

    /**
     * Parallel lists: the id at each index is the load running for the path at the same index in
     * mLoadingPathsList.
     */
    private List<Integer> mLoadingIdsList = new ArrayList<>();
    private List<String> mLoadingPathsList = new ArrayList<>();

    /**
     * Path to sound id, only for loads that finished with success.
     */
    private HashMap<String, Integer> mLoadSuccessMap = new HashMap<>();
    private SoundPool soundPool;
    Context mContext = UtilConfig.getApplication();
    private ArrayList<OnAudioLoadCompleteListener> listeners = new ArrayList<>();


    private GiftAudioHelper() {
        getSoundPool();
    }

    private void addLoadingData(int soundId, String audioPath) {
        mLoadingIdsList.add(soundId);
        mLoadingPathsList.add(audioPath);
    }

    public static GiftAudioHelper getInstance() {
        if (sInstance == null) {
            synchronized (GiftAudioHelper.class) {
                if (sInstance == null) {
                    sInstance = new GiftAudioHelper();
                }
            }
        }
        return sInstance;
    }

    private int getLoadedSoundId(String audioPath) {
        Integer result = mLoadSuccessMap.get(audioPath);
        if (result == null) {
            // 0 stands for no sound here, matching SoundPool, which returns 0 for a load it
            // refuses.
            return 0;
        }
        return result;
    }

    private int getLoadingSoundIdByPath(String audioPath) {
        int pos = mLoadingPathsList.indexOf(audioPath);
        if (pos >= 0) {
            return mLoadingIdsList.get(pos);
        } else return 0;
    }

    private String getLoadingSoundPathById(int soundId) {
        int pos = mLoadingIdsList.indexOf(soundId);
        if (pos >= 0) {
            return mLoadingPathsList.get(pos);
        } else return null;
    }

    private synchronized SoundPool getSoundPool() {
        if (soundPool == null) {
            // Created once and reused until release sets it back to null; allows up to 50 streams
            // at once on the music stream.
            this.soundPool = new SoundPool(50, AudioManager.STREAM_MUSIC, 0);
            this.soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int soundId, int status) {
                    //资源加载完毕后的回调
                    String loadPath = getLoadingSoundPathById(soundId);
                    removeLoadingData(soundId);
                    if (TextUtils.isEmpty(loadPath)) {
                        return;
                    }
                    // Status 0 means success; failed loads are not cached, so a later prepare for
                    // the same path starts a new load.
                    boolean success = status == 0;
                    if (success) {
                        mLoadSuccessMap.put(loadPath, soundId);
                    }
                    // A copy is iterated because listeners added by prepare unregister themselves
                    // inside this callback, which would shift the live list under the loop.
                    ArrayList<OnAudioLoadCompleteListener> _listeners = (ArrayList<OnAudioLoadCompleteListener>) listeners.clone();
                    for (int i = 0, len = _listeners.size(); i < len; i++) {
                        _listeners.get(i).onLoadComplete(loadPath, soundId, success);
                    }
                }
            });
        }
        return soundPool;
    }

    private boolean isPrepared(String audioPath) {
        Integer temp = mLoadSuccessMap.get(audioPath);
        // An entry counts only when its id is non-zero.
        return temp != null && temp != 0;
    }

    private void removeLoadingData(int soundId) {
        int pos = mLoadingIdsList.indexOf(soundId);
        if (pos >= 0) {
            mLoadingIdsList.remove(pos);
            mLoadingPathsList.remove(pos);
        }
    }

    public int play(int soundId) {
        if (!showGameMusic()) return 0;
        if (soundId == 0) return 0;
        SoundPool pool = getSoundPool();
        // Full volume on both channels, priority 1, no looping and normal rate; returns the stream
        // id, or 0 when playback fails.
        int streamId = pool.play(soundId, 1f, 1f, 1, 0, 1f);
        return streamId;
    }

    public void prepare(final String audioPath, final OnAudioLoadCompleteListener listener) {
        if (listener == null) {
            return;
        }
        if (TextUtils.isEmpty(audioPath)) {
            // Every exit calls the listener, failures included, so a caller with a listener always
            // gets one answer.
            listener.onLoadComplete(audioPath, 0, false);
            return;
        }
        if (mLoadSuccessMap.containsKey(audioPath)) {
            listener.onLoadComplete(audioPath, getLoadedSoundId(audioPath), true);
            return;
        }
        // A path already loading returns its id here, so a second caller waits on the same load
        // instead of starting another.
        int loadedSoundId = getLoadingSoundIdByPath(audioPath);
        if (loadedSoundId == 0) {
            SoundPool pool = getSoundPool();
            loadedSoundId = pool.load(audioPath, 1);
            // Only a non-zero id is tracked, since 0 means the pool refused the load.
            if (loadedSoundId != 0) {
                addLoadingData(loadedSoundId, audioPath);
            }
        }
        if (loadedSoundId == 0) {
            listener.onLoadComplete(audioPath, 0, false);
            return;
        }
        final int currentLoadingId = loadedSoundId;
        registerOnLoadCompleteListener(new OnAudioLoadCompleteListener() {
            @Override
            public void onLoadComplete(String loadPath, int soundId, boolean success) {
                if (soundId == currentLoadingId) {
                    // Success is read from the success map rather than passed through, so after
                    // release, which clears that map, a matching call reports failure.
                    listener.onLoadComplete(audioPath, currentLoadingId, isPrepared(audioPath));
                    // One-shot: removed after its match so waiting listeners do not pile up.
                    unregisterOnLoadCompleteListener(this);
                }
            }
        });
    }

    public void registerOnLoadCompleteListener(OnAudioLoadCompleteListener onLoadCompleteListener) {
        if (onLoadCompleteListener != null) {
            if (!listeners.contains(onLoadCompleteListener)) {
                this.listeners.add(onLoadCompleteListener);
            }
        }
    }

    public void release() {
        try {
            if (soundPool != null) {
                soundPool.release();
                soundPool = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Ids belong to the released pool, so cached and in-flight entries no longer apply.
        mLoadSuccessMap.clear();
        // Copies are taken before clearing so each pending load can still be reported as failed to
        // every listener; for example, one pending load and two listeners give two failure calls.
        ArrayList<Integer> pendingIds = new ArrayList<>(mLoadingIdsList);
        ArrayList<String> pendingPaths = new ArrayList<>(mLoadingPathsList);
        mLoadingIdsList.clear();
        mLoadingPathsList.clear();
        ArrayList<OnAudioLoadCompleteListener> _listeners = (ArrayList<OnAudioLoadCompleteListener>) listeners.clone();
        for (int p = 0; p < pendingIds.size(); p++) {
            for (int i = 0, len = _listeners.size(); i < len; i++) {
                _listeners.get(i).onLoadComplete(pendingPaths.get(p), pendingIds.get(p), false);
            }
        }
    }

    public void stop(int soundId) {
        if (!showGameMusic()) return;
        if (soundId == 0) return;
        try {
            soundPool.stop(soundId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unregisterOnLoadCompleteListener(OnAudioLoadCompleteListener onLoadCompleteListener) {
        if (onLoadCompleteListener != null) {
            if (listeners.contains(onLoadCompleteListener)) {
                this.listeners.remove(onLoadCompleteListener);
            }
        }
    }

    private boolean showGameMusic() {
        // Sound stays on unless the preference has been set to false.
        return GamePrefUtil.getInstance().getBoolean("game_voc", true);
    }

    public interface OnAudioLoadCompleteListener {
        void onLoadComplete(String audioPath, int soundId, boolean success);
    }

}
