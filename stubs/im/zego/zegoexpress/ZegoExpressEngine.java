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
 * Engine without a voice service: loginRoom reports the room as disconnected (error
 * ERROR_NO_SERVICE) on the main thread, publishing/playing streams sends and receives nothing,
 * and extra-info updates answer ERROR_NO_SERVICE.
 */
public class ZegoExpressEngine {
    public static final int ERROR_NO_SERVICE = 1002099;

    private static ZegoExpressEngine sEngine;
    private static ZegoRoomMode sRoomMode = ZegoRoomMode.SINGLE_ROOM;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ZegoEngineProfile profile;
    private volatile IZegoEventHandler eventHandler;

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
                h.onRoomStateUpdate(roomID, ZegoRoomState.DISCONNECTED, ERROR_NO_SERVICE, new JSONObject());
            }
        });
    }

    public void logoutRoom(String roomID) { }

    public void setRoomExtraInfo(String roomID, String key, String value, IZegoRoomSetRoomExtraInfoCallback callback) {
        if (callback != null) handler.post(() -> callback.onRoomSetRoomExtraInfoResult(ERROR_NO_SERVICE));
    }

    public void setStreamExtraInfo(String extraInfo, IZegoPublisherSetStreamExtraInfoCallback callback) {
        if (callback != null) handler.post(() -> callback.onPublisherSetStreamExtraInfoResult(ERROR_NO_SERVICE));
    }

    public void startPublishingStream(String streamID) { }

    public void startPublishingStream(String streamID, ZegoPublishChannel channel) { }

    public void stopPublishingStream() { }

    public void stopPublishingStream(ZegoPublishChannel channel) { }

    public void mutePublishStreamAudio(boolean mute) { }

    public void startPlayingStream(String streamID) { }

    public void stopPlayingStream(String streamID) { }

    public void startSoundLevelMonitor(int millisecond) { }

    public void stopSoundLevelMonitor() { }

    public void enableCustomAudioIO(boolean enable, ZegoCustomAudioConfig config, ZegoPublishChannel channel) { }

    public ZegoMediaPlayer createMediaPlayer() { return new ZegoMediaPlayer(); }

    public void destroyMediaPlayer(ZegoMediaPlayer mediaPlayer) { }
}
