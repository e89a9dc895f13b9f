/*
 * Re-delivers media-player SDK callbacks on the main thread. Each override first runs the
 * superclass version, then posts a task through InnerMainThreadUtil.postToMainThread that hands
 * the same arguments to the wrapped target. The target is fixed at construction. When the target
 * is null, every callback does nothing beyond the super call.
 */
package com.talvavia.voice.zego;

import com.talvavia.voice.internal.InnerMainThreadUtil;

import im.zego.zegoexpress.ZegoMediaPlayer;
import im.zego.zegoexpress.callback.IZegoMediaPlayerEventHandler;
import im.zego.zegoexpress.constants.ZegoMediaPlayerNetworkEvent;
import im.zego.zegoexpress.constants.ZegoMediaPlayerState;

public class IZegoMediaPlayerEventHandlerProxy extends IZegoMediaPlayerEventHandler {

    /**
     * Handler that receives the forwarded events. It may be null, so each posted task checks it
     * before calling.
     */
    private final IZegoMediaPlayerEventHandler target;

    public IZegoMediaPlayerEventHandlerProxy(IZegoMediaPlayerEventHandler target) {
        this.target = target;
    }

    @Override
    public void onMediaPlayerFrequencySpectrumUpdate(ZegoMediaPlayer mediaPlayer, float[] frequencySpectrum) {
        super.onMediaPlayerFrequencySpectrumUpdate(mediaPlayer, frequencySpectrum);
        // The call runs later on the main thread, so the target sees events in the order they were
        // posted, not on the SDK's calling thread.
        InnerMainThreadUtil.postToMainThread(() -> {
            if (target != null) {
                target.onMediaPlayerFrequencySpectrumUpdate(mediaPlayer, frequencySpectrum);
            }
        });
    }

    @Override
    public void onMediaPlayerNetworkEvent(ZegoMediaPlayer mediaPlayer, ZegoMediaPlayerNetworkEvent networkEvent) {
        super.onMediaPlayerNetworkEvent(mediaPlayer, networkEvent);
        InnerMainThreadUtil.postToMainThread(() -> {
            if (target != null) {
                target.onMediaPlayerNetworkEvent(mediaPlayer, networkEvent);
            }
        });
    }

    @Override
    public void onMediaPlayerPlayingProgress(ZegoMediaPlayer mediaPlayer, long millisecond) {
        super.onMediaPlayerPlayingProgress(mediaPlayer, millisecond);
        InnerMainThreadUtil.postToMainThread(() -> {
            if (target != null) {
                target.onMediaPlayerPlayingProgress(mediaPlayer, millisecond);
            }
        });

    }

    @Override
    public void onMediaPlayerRecvSEI(ZegoMediaPlayer mediaPlayer, byte[] data) {
        super.onMediaPlayerRecvSEI(mediaPlayer, data);
        // The lambda captures the same byte array reference the SDK passed in, not a copy, and
        // reads it only when the task runs.
        InnerMainThreadUtil.postToMainThread(() -> {
            if (target != null) {
                target.onMediaPlayerRecvSEI(mediaPlayer, data);
            }
        });
    }

    @Override
    public void onMediaPlayerSoundLevelUpdate(ZegoMediaPlayer mediaPlayer, float soundLevel) {
        super.onMediaPlayerSoundLevelUpdate(mediaPlayer, soundLevel);
        InnerMainThreadUtil.postToMainThread(() -> {
            if (target != null) {
                target.onMediaPlayerSoundLevelUpdate(mediaPlayer, soundLevel);
            }
        });
    }

    @Override
    public void onMediaPlayerStateUpdate(ZegoMediaPlayer mediaPlayer, ZegoMediaPlayerState state, int errorCode) {
        super.onMediaPlayerStateUpdate(mediaPlayer, state, errorCode);
        InnerMainThreadUtil.postToMainThread(() -> {
            if (target != null) {
                target.onMediaPlayerStateUpdate(mediaPlayer, state, errorCode);
            }
        });
    }

}
