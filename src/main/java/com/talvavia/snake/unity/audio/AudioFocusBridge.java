/*
 * Requests and releases Android audio focus for the game and forwards focus changes to Unity as
 * JSON messages. One static flag, guarded by LOCK, records whether focus is held.
 * requestAudioFocus returns early while the flag is set, abandonAudioFocus clears it, and the
 * shared listener sets or clears it only on full gain or permanent loss. On API 26 and above a
 * cached AudioFocusRequest is used; below that the older listener-based calls are used.
 */
package com.talvavia.snake.unity.audio;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

import com.google.gson.JsonObject;
import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.unity.ipc.internal.UnityIPCMsg;

public final class AudioFocusBridge {
    private static final String TAG = "AudioFocusBridge";

    /**
     * Built lazily on API 26+ and reused, so abandoning passes the same request object that was
     * used to ask for focus.
     */
    private static AudioFocusRequest sFocusRequest;
    /**
     * Set by a granted request or a GAIN callback; transient losses and ducking leave it true, so
     * a later request returns true without asking the system.
     */
    private static boolean sHasAudioFocus;
    private static final Object LOCK = new Object();

    private static final AudioManager.OnAudioFocusChangeListener FOCUS_CHANGE_LISTENER = focusChange -> {
        LogUtils.i(TAG, "onAudioFocusChange focusChange=", focusChange);
        synchronized (LOCK) {
            if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                sHasAudioFocus = true;
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                sHasAudioFocus = false;
            }
        }
        // Called after leaving LOCK, so sending to Unity does not hold the lock.
        notifyUnityAudioFocusChanged(focusChange);
    };

    private AudioFocusBridge() {
        // 屏蔽构造函数，当前类无任何实例内容
    }

    public static void abandonAudioFocus() {
        synchronized (LOCK) {
            final AudioManager am = getAudioManager();
            if (am == null) {
                // abandon时，即便AM为null，也需要将当前hasAudioFocus状态变更为false，下次request时会重新申请焦点
                sHasAudioFocus = false;
                LogUtils.e(TAG, "abandonAudioFocus failed, AudioManager is null");
                return;
            }
            // On API 26+ with no request built yet, the listener-based call is used instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && sFocusRequest != null) {
                am.abandonAudioFocusRequest(sFocusRequest);
            } else {
                am.abandonAudioFocus(FOCUS_CHANGE_LISTENER);
            }
            sHasAudioFocus = false;
            LogUtils.i(TAG, "abandonAudioFocus");
        }
    }

    private static AudioManager getAudioManager() {
        Context ctx = UtilConfig.getApplication();
        if (ctx == null) {
            return null;
        }
        return (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
    }

    @TargetApi(Build.VERSION_CODES.O)
    private static AudioFocusRequest getFocusRequest() {
        // Created once; attaching the shared listener here makes API 26+ callbacks go through the
        // same flag and Unity notification path.
        if (sFocusRequest == null) {
            AudioAttributes.Builder aab = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC);

            sFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(aab.build())
                    .setOnAudioFocusChangeListener(FOCUS_CHANGE_LISTENER)
                    .build();
        }
        return sFocusRequest;
    }

    /**
     * call to unity which key is "OnNativeAudioFocusChanged" with java object:
     * {"state":"GAIN/LOSS/LOSS_TRANSIENT/LOSS_TRANSIENT_CAN_DUCK", "focus_change":-XXX}
     *
     * @param focusChange AudioFocus Change value
     */
    private static void notifyUnityAudioFocusChanged(int focusChange) {
        String focusState = toFocusState(focusChange);
        // Change values not mapped by toFocusState, such as AUDIOFOCUS_GAIN_TRANSIENT, are dropped
        // without notifying Unity.
        if (focusState == null) {
            return;
        }
        JsonObject json = new JsonObject();
        json.addProperty("state", focusState);
        // For example, a transient loss sends state LOSS_TRANSIENT with focus_change -2.
        json.addProperty("focus_change", focusChange);
        new UnityIPCMsg("OnNativeAudioFocusChanged").sendReqData(json);
    }

    /**
     * 申请音频焦点
     *
     * @return true if AudioFocus granted
     */
    public static boolean requestAudioFocus() {
        synchronized (LOCK) {
            // Relies only on the flag, so after a transient loss this still reports true without a
            // new system request.
            if (sHasAudioFocus) {
                return true;
            }
            AudioManager am = getAudioManager();
            if (am == null) {
                LogUtils.e(TAG, "requestAudioFocus failed, AudioManager is null");
                return false;
            }
            int result;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                result = am.requestAudioFocus(getFocusRequest());
            } else {
                result = am.requestAudioFocus(FOCUS_CHANGE_LISTENER, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }
            // Any result other than GRANTED leaves the flag false, so the next call asks the
            // system again.
            sHasAudioFocus = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
            LogUtils.i(TAG, "requestAudioFocus result=", result, " granted=", sHasAudioFocus);
            return sHasAudioFocus;
        }
    }

    private static String toFocusState(int focusChange) {
        // Unknown values return null, which notifyUnityAudioFocusChanged treats as "do not send".
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                return "GAIN";
            case AudioManager.AUDIOFOCUS_LOSS:
                return "LOSS";
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                return "LOSS_TRANSIENT";
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                return "LOSS_TRANSIENT_CAN_DUCK";
            default:
                return null;
        }
    }
}
