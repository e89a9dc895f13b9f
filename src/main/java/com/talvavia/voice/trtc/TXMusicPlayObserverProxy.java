/*
 * Wraps a TXMusicPlayObserver and reposts each of its three callbacks to the main thread through
 * InnerMainThreadUtil, with the arguments unchanged. A null target turns every posted task into a
 * no-op.
 */
package com.talvavia.voice.trtc;

import com.tencent.liteav.audio.TXAudioEffectManager;
import com.talvavia.voice.internal.InnerMainThreadUtil;

public class TXMusicPlayObserverProxy implements TXAudioEffectManager.TXMusicPlayObserver {

    private final TXAudioEffectManager.TXMusicPlayObserver target;

    public TXMusicPlayObserverProxy(TXAudioEffectManager.TXMusicPlayObserver target) {
        this.target = target;
    }

    @Override
    public void onComplete(int id, int errCode) {
        // The lambda captures the arguments, so the main-thread call sees the values the SDK
        // reported when it fired.
        InnerMainThreadUtil.postToMainThread(() -> {
            if (target != null) {
                target.onComplete(id, errCode);
            }
        });
    }

    @Override
    public void onPlayProgress(int id, long curPtsMS, long durationMS) {
        InnerMainThreadUtil.postToMainThread(() -> {
            if (target != null) {
                target.onPlayProgress(id, curPtsMS, durationMS);
            }
        });
    }

    @Override
    public void onStart(int id, int errCode) {
        InnerMainThreadUtil.postToMainThread(() -> {
            if (target != null) {
                target.onStart(id, errCode);
            }
        });
    }
}
