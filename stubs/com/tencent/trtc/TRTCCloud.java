/* Stand-in for Tencent TRTC (com.tencent.trtc / com.tencent.liteav), which is not available: it joins no real room and plays no music; only the members the app calls. */
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.liteav.audio.TXAudioEffectManager;

/**
 * Cloud without a service: enterRoom answers onEnterRoom(ERROR_NO_SERVICE) (a negative result
 * means failure), exitRoom answers onExitRoom(0); local and remote audio go nowhere.
 */
public class TRTCCloud {
    public static final int ERROR_NO_SERVICE = -100013;

    private static TRTCCloud sInstance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TXAudioEffectManager audioEffectManager = new TXAudioEffectManager();
    private volatile TRTCCloudListener listener;

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TRTCCloud();
        }
        return sInstance;
    }

    public static synchronized void destroySharedInstance() {
        sInstance = null;
    }

    public TRTCCloud createSubCloud() {
        return new TRTCCloud();
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        handler.post(() -> {
            TRTCCloudListener l = listener;
            if (l != null) l.onEnterRoom(ERROR_NO_SERVICE);
        });
    }

    public void exitRoom() {
        handler.post(() -> {
            TRTCCloudListener l = listener;
            if (l != null) l.onExitRoom(0);
        });
    }

    public void startLocalAudio(int quality) { }

    public void stopLocalAudio() { }

    public void muteLocalAudio(boolean mute) { }

    public void muteRemoteAudio(String userId, boolean mute) { }

    public void enableAudioVolumeEvaluation(int intervalMs) { }

    public TXAudioEffectManager getAudioEffectManager() {
        return audioEffectManager;
    }
}
