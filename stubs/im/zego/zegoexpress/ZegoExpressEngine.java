/* Stand-in for the Zego Express voice SDK (im.zego.zegoexpress), which is not available: it joins no real room; only the members the app calls. */
package im.zego.zegoexpress;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import im.zego.zegoexpress.callback.IZegoDestroyCompletionCallback;
import im.zego.zegoexpress.callback.IZegoEventHandler;
import im.zego.zegoexpress.callback.IZegoPublisherSetStreamExtraInfoCallback;
import im.zego.zegoexpress.callback.IZegoRoomSetRoomExtraInfoCallback;
import im.zego.zegoexpress.constants.ZegoPublishChannel;
import im.zego.zegoexpress.constants.ZegoRoomMode;
import im.zego.zegoexpress.constants.ZegoRoomState;
import im.zego.zegoexpress.entity.ZegoCustomAudioConfig;
import im.zego.zegoexpress.entity.ZegoEngineProfile;
import im.zego.zegoexpress.entity.ZegoRoomConfig;
import im.zego.zegoexpress.entity.ZegoUser;

/**
 * Engine with a voice service of its own on this machine, where no audio is captured or played:
 * loginRoom joins at once (CONNECTED) and logoutRoom leaves (DISCONNECTED), each reported on the
 * main thread; publishing and playing streams send and receive nothing; extra-info updates are
 * answered as set; the sound-level monitor reports, at its interval, the level of what is captured
 * and of each stream played, all silence (0).
 */
public class ZegoExpressEngine {
    private static ZegoExpressEngine sEngine;
    private static ZegoRoomMode sRoomMode = ZegoRoomMode.SINGLE_ROOM;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ZegoEngineProfile profile;
    private volatile IZegoEventHandler eventHandler;
    /** Streams being played (startPlayingStream). */
    private final java.util.Set<String> playing = java.util.concurrent.ConcurrentHashMap.newKeySet();
    /** The sound-level monitor's report, repeated at its interval until stopped. */
    private Runnable soundLevels;

    private ZegoExpressEngine(ZegoEngineProfile profile, IZegoEventHandler eventHandler) {
        this.profile = profile;
        this.eventHandler = eventHandler;
    }

    public static synchronized ZegoExpressEngine createEngine(ZegoEngineProfile profile, IZegoEventHandler eventHandler) {
        if (sEngine == null) {
            sEngine = new ZegoExpressEngine(profile, eventHandler);
        }
        return sEngine;
    }

    public static synchronized ZegoExpressEngine getEngine() {
        return sEngine;
    }

    public static void destroyEngine(IZegoDestroyCompletionCallback callback) {
        synchronized (ZegoExpressEngine.class) {
            if (sEngine != null) sEngine.stopSoundLevelMonitor();
            sEngine = null;
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(callback::onDestroyCompletion);
        }
    }

    public static void setRoomMode(ZegoRoomMode mode) {
        sRoomMode = mode;
    }

    public void setEventHandler(IZegoEventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    public void enableDebugAssistant(boolean enable) { }

    public void loginRoom(String roomID, ZegoUser user, ZegoRoomConfig config) {
        handler.post(() -> {
            IZegoEventHandler h = eventHandler;
            if (h != null) {
                h.onRoomStateUpdate(roomID, ZegoRoomState.CONNECTED, 0, new JSONObject());
            }
        });
    }

    public void logoutRoom(String roomID) {
        handler.post(() -> {
            IZegoEventHandler h = eventHandler;
            if (h != null) {
                h.onRoomStateUpdate(roomID, ZegoRoomState.DISCONNECTED, 0, new JSONObject());
            }
        });
    }

    public void setRoomExtraInfo(String roomID, String key, String value, IZegoRoomSetRoomExtraInfoCallback callback) {
        if (callback != null) handler.post(() -> callback.onRoomSetRoomExtraInfoResult(0));
    }

    public void setStreamExtraInfo(String extraInfo, IZegoPublisherSetStreamExtraInfoCallback callback) {
        if (callback != null) handler.post(() -> callback.onPublisherSetStreamExtraInfoResult(0));
    }

    public void startPublishingStream(String streamID) { }

    public void startPublishingStream(String streamID, ZegoPublishChannel channel) { }

    public void stopPublishingStream() { }

    public void stopPublishingStream(ZegoPublishChannel channel) { }

    public void mutePublishStreamAudio(boolean mute) { }

    public void startPlayingStream(String streamID) {
        playing.add(streamID);
    }

    public void stopPlayingStream(String streamID) {
        playing.remove(streamID);
    }

    public synchronized void startSoundLevelMonitor(int millisecond) {
        stopSoundLevelMonitor();
        soundLevels = new Runnable() {
            @Override
            public void run() {
                IZegoEventHandler h = eventHandler;
                if (h != null) {
                    h.onCapturedSoundLevelUpdate(0f);
                    java.util.HashMap<String, Float> remote = new java.util.HashMap<>();
                    for (String stream : playing) remote.put(stream, 0f);
                    h.onRemoteSoundLevelUpdate(remote);
                }
                handler.postDelayed(this, millisecond);
            }
        };
        handler.postDelayed(soundLevels, millisecond);
    }

    public synchronized void stopSoundLevelMonitor() {
        if (soundLevels != null) handler.removeCallbacks(soundLevels);
        soundLevels = null;
    }

    public void enableCustomAudioIO(boolean enable, ZegoCustomAudioConfig config, ZegoPublishChannel channel) { }

    public ZegoMediaPlayer createMediaPlayer() { return new ZegoMediaPlayer(); }

    public void destroyMediaPlayer(ZegoMediaPlayer mediaPlayer) { }
}
