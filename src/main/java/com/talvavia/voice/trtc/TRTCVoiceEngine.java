/*
 * Runs voice rooms on TRTCCloud behind the VoiceEngine interface. initializeEngine must come
 * first: it takes the shared TRTCCloud for the main room, and the first loginSubRoom makes a
 * second cloud for the sub room. Each cloud reports through a TRTCEventHandler bound to its own
 * VoiceParams, and login copies the room and user into those params, so events carry the current
 * room id. The stream adapter turns a user into a stream id for events, and pulling strips the
 * room prefix from a stream id to find the user to unmute.
 */
package com.talvavia.voice.trtc;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.voice.internal.IEngineEventHandler;
import com.talvavia.voice.internal.InnerMainThreadUtil;
import com.talvavia.voice.internal.VLog;
import com.talvavia.voice.internal.VoiceEngine;
import com.talvavia.voice.internal.VoiceEngineConfig;
import com.talvavia.voice.internal.VoiceParams;
import com.talvavia.voice.internal.impl.RoomStreamAdapter;
import com.talvavia.voice.internal.media.IMediaPlayer;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Voice engine on Tencent TRTC (sdk type 1). The main room runs on the shared TRTCCloud, the sub
 * room on a sub cloud. A user's stream id comes from the room stream adapter (room_user by
 * default); pulling a stream unmutes that user, pushing starts the local microphone.
 */
public final class TRTCVoiceEngine extends VoiceEngine {
    private static final String TAG = "TRTCVoiceEngine";

    /**
     * Null until initializeEngine and again after destroyEngine; isEngineInit reads it, and
     * volatile makes the change seen across threads.
     */
    private volatile TRTCCloud trtcCloud;
    private TRTCCloud subCloud;
    private IEngineEventHandler engineEventHandler;
    private TRTCEngineConfig config;
    /**
     * Read only when a user's audio appears or disappears, so a replacement set later applies to
     * the next such event.
     */
    private IRoomStreamAdapter streamAdapter = new RoomStreamAdapter();
    /**
     * Fixed objects shared with the event handlers; login methods overwrite their fields rather
     * than replacing the objects, so the handlers see the new room and user.
     */
    private final VoiceParams mainVoiceParams = new VoiceParams();
    private final VoiceParams subVoiceParams = new VoiceParams();
    /**
     * Holds the target room from switchPushStreamChannel until the next onEnterRoom; while it is
     * set, onExitRoom reports no disconnect.
     */
    private String switchTargetRoomId;

    @Override
    public int getSdkType() {
        return 1;
    }

    @Override
    public boolean isEngineInit() {
        return trtcCloud != null;
    }

    public TRTCCloud getTrtcCloud() {
        return trtcCloud;
    }

    public TRTCEngineConfig getConfig() {
        return config;
    }

    @Override
    public void initializeEngine(VoiceEngineConfig engineConfig, IEngineEventHandler eventHandler) {
        VLog.i(TAG, "initializeEngine");
        // The cast throws ClassCastException unless the config was made by
        // TRTCEngineConfig.Builder.
        this.config = (TRTCEngineConfig) engineConfig;
        trtcCloud = TRTCCloud.sharedInstance(config.getApplication());
        engineEventHandler = eventHandler;
        trtcCloud.setListener(new TRTCCloudListenerProxy(new TRTCEventHandler(eventHandler, mainVoiceParams)));
    }

    @Override
    public void destroyEngine(@Nullable IEngineDestroyCallback callback) {
        VLog.i(TAG, "destroyEngine");
        TRTCCloud.destroySharedInstance();
        trtcCloud = null;
        subCloud = null;
        // The callback runs on the main thread: at once if this is called there, otherwise it is
        // posted.
        InnerMainThreadUtil.postToMainThread(() -> {
            if (callback != null) {
                callback.onComplete();
            }
        });
    }

    @Override
    public void setEngineEventHandler(IEngineEventHandler eventHandler) {
        assertEngine();
        engineEventHandler = eventHandler;
        // New listeners replace the old ones so both rooms report to the new handler; each keeps
        // its own VoiceParams.
        trtcCloud.setListener(new TRTCCloudListenerProxy(new TRTCEventHandler(eventHandler, mainVoiceParams)));
        if (subCloud != null) {
            subCloud.setListener(new TRTCCloudListenerProxy(new TRTCEventHandler(eventHandler, subVoiceParams)));
        }
    }

    @Override
    public void setRoomStreamAdapter(IRoomStreamAdapter roomStreamAdapter) {
        // A null adapter is ignored, and the current adapter stays.
        if (roomStreamAdapter != null) {
            this.streamAdapter = roomStreamAdapter;
        }
    }

    private TRTCCloudDef.TRTCParams buildParams(VoiceParams params) {
        TRTCCloudDef.TRTCParams trtcParams = new TRTCCloudDef.TRTCParams();
        trtcParams.sdkAppId = config.getAppId();
        trtcParams.userId = params.userId;
        trtcParams.strRoomId = params.roomId;
        trtcParams.userSig = config.getAppSecret();
        trtcParams.role = TRTCCloudDef.TRTCRoleAnchor;
        return trtcParams;
    }

    @Override
    public void loginRoom(VoiceParams params) {
        VLog.i(TAG, "loginRoom, params=" + params);
        assertEngine();
        // The fields are copied rather than keeping params, because the main room handler holds
        // mainVoiceParams.
        mainVoiceParams.roomId = params.roomId;
        mainVoiceParams.userId = params.userId;
        mainVoiceParams.nickName = params.nickName;
        trtcCloud.enterRoom(buildParams(params), TRTCCloudDef.TRTC_APP_SCENE_VOICE_CHATROOM);
    }

    @Override
    public void loginSubRoom(VoiceParams params) {
        VLog.i(TAG, "loginSubRoom, params=" + params);
        assertEngine();
        // The sub cloud is made once and reused by later sub-room logins; its listener takes the
        // handler current at that moment.
        if (subCloud == null) {
            subCloud = trtcCloud.createSubCloud();
            subCloud.setListener(new TRTCCloudListenerProxy(new TRTCEventHandler(engineEventHandler, subVoiceParams)));
        }
        subVoiceParams.roomId = params.roomId;
        subVoiceParams.userId = params.userId;
        subVoiceParams.nickName = params.nickName;
        subCloud.enterRoom(buildParams(params), TRTCCloudDef.TRTC_APP_SCENE_VOICE_CHATROOM);
    }

    @Override
    public void logoutRoom(String roomId) {
        VLog.i(TAG, "logoutRoom, roomId=" + roomId);
        assertEngine();
        // roomId is only logged; the cloud leaves whatever room it is in.
        trtcCloud.exitRoom();
    }

    @Override
    public void logoutSubRoom(String roomId) {
        VLog.i(TAG, "logoutSubRoom, roomId=" + roomId);
        if (subCloud != null) {
            subCloud.exitRoom();
        }
    }

    @Override
    public void startPushStream(@Nullable JSONObject extInfo) {
        assertEngine();
        trtcCloud.startLocalAudio(TRTCCloudDef.TRTC_AUDIO_QUALITY_SPEECH);
        // Clears the mute left by stopPushStream, which mutes before it stops the audio.
        trtcCloud.muteLocalAudio(false);
    }

    @Override
    public void startPushSubStream(@Nullable JSONObject extInfo) {
        // The sub-room calls do nothing until loginSubRoom has made the sub cloud.
        if (subCloud != null) {
            subCloud.startLocalAudio(TRTCCloudDef.TRTC_AUDIO_QUALITY_SPEECH);
            subCloud.muteLocalAudio(false);
        }
    }

    @Override
    public void stopPushStream() {
        assertEngine();
        trtcCloud.muteLocalAudio(true);
        trtcCloud.stopLocalAudio();
    }

    @Override
    public void stopPushSubStream() {
        if (subCloud != null) {
            subCloud.muteLocalAudio(true);
            subCloud.stopLocalAudio();
        }
    }

    /**
     * TRTC plays every user of the room; pulling a stream means unmuting its user.
     */
    private static String userOfStream(String roomId, String streamId) {
        // A null or empty id comes back unchanged.
        if (TextUtils.isEmpty(streamId)) {
            return streamId;
        }
        String prefix = roomId + "_";
        // Example: roomId "r1" and streamId "r1_u7" give user "u7"; "u7" has no such prefix and is
        // used as it is.
        return streamId.startsWith(prefix) ? streamId.substring(prefix.length()) : streamId;
    }

    @Override
    public void startPullStream(String streamId, @Nullable JSONObject extInfo) {
        assertEngine();
        // The prefix comes from the main room id copied at login or at a channel switch.
        trtcCloud.muteRemoteAudio(userOfStream(mainVoiceParams.roomId, streamId), false);
    }

    @Override
    public void startPullSubStream(String streamId, @Nullable JSONObject extInfo) {
        if (subCloud != null) {
            subCloud.muteRemoteAudio(userOfStream(subVoiceParams.roomId, streamId), false);
        }
    }

    @Override
    public void stopPullStream(String streamId) {
        assertEngine();
        trtcCloud.muteRemoteAudio(userOfStream(mainVoiceParams.roomId, streamId), true);
    }

    @Override
    public void stopPullSubStream(String streamId) {
        if (subCloud != null) {
            subCloud.muteRemoteAudio(userOfStream(subVoiceParams.roomId, streamId), true);
        }
    }

    @Override
    public void startSoundLevelMonitor(int interval) {
        assertEngine();
        // interval goes to TRTC in milliseconds; the stop methods pass 0, which turns the
        // evaluation off.
        trtcCloud.enableAudioVolumeEvaluation(interval);
    }

    @Override
    public void startSubSoundLevelMonitor(int interval) {
        if (subCloud != null) {
            subCloud.enableAudioVolumeEvaluation(interval);
        }
    }

    @Override
    public void stopSoundLevelMonitor() {
        assertEngine();
        trtcCloud.enableAudioVolumeEvaluation(0);
    }

    @Override
    public void stopSubSoundLevelMonitor() {
        if (subCloud != null) {
            subCloud.enableAudioVolumeEvaluation(0);
        }
    }

    /**
     * Leaves the main room and enters the target room with the same user; the result arrives as
     * onSwitchPushStreamChannel once the target room answers.
     */
    @Override
    public void switchPushStreamChannel(String targetRoomId, String targetStreamId, @Nullable JSONObject extInfo) {
        VLog.i(TAG, "switchPushStreamChannel, targetRoomId=" + targetRoomId);
        assertEngine();
        // Set before exitRoom so that the old room's exit callback is not reported as a
        // disconnect.
        switchTargetRoomId = targetRoomId;
        trtcCloud.exitRoom();
        VoiceParams params = new VoiceParams();
        params.roomId = targetRoomId;
        params.userId = mainVoiceParams.userId;
        params.nickName = mainVoiceParams.nickName;
        // The main room id changes at once, so events of the new room and later pulls use the
        // target id.
        mainVoiceParams.roomId = targetRoomId;
        trtcCloud.enterRoom(buildParams(params), TRTCCloudDef.TRTC_APP_SCENE_VOICE_CHATROOM);
    }

    /**
     * TRTC rooms carry no extra info; the call is answered with -1 (not supported).
     */
    @Override
    public void setRoomExtraInfo(String roomId, JSONObject extraInfo, @Nullable OnResultCallback callback) {
        InnerMainThreadUtil.postToMainThread(() -> {
            if (callback != null) {
                callback.onResult(-1);
            }
        });
    }

    @NonNull
    @Override
    public IMediaPlayer createMediaPlayer(JSONObject playerGrade) {
        // playerGrade is not read; each call makes a new player tied to this engine.
        return new TRTCVoiceMediaPlayer(this);
    }

    @Override
    public void destroyMediaPlayer(@NonNull IMediaPlayer mediaPlayer) {
        mediaPlayer.destroy();
    }

    private void assertEngine() {
        // Throws only when isDebug() is true; otherwise it returns and the caller goes on.
        if (trtcCloud == null && isDebug()) {
            throw new NullPointerException("TRTCCloud is null");
        }
    }

    /**
     * Turns TRTC room events into engine events for one room.
     */
    private class TRTCEventHandler extends TRTCCloudListener {
        private final IEngineEventHandler handler;
        private final VoiceParams room;

        TRTCEventHandler(IEngineEventHandler handler, VoiceParams room) {
            this.handler = handler;
            this.room = room;
        }

        @Override
        public void onEnterRoom(long result) {
            if (handler == null) {
                return;
            }
            // The pending switch is cleared before reporting, so a later enter is not taken as a
            // switch.
            String target = switchTargetRoomId;
            if (target != null) {
                switchTargetRoomId = null;
                // A successful switch is reported as 0; a result of 0 or below is passed on as the
                // error code.
                handler.onSwitchPushStreamChannel(target, result > 0 ? 0 : (int) result, null);
            }
            // A positive result counts as success and anything else as failure; after a switch,
            // this connected or disconnected event follows the switch answer.
            if (result > 0) {
                handler.onRoomConnected(room.roomId, 0, null);
            } else {
                handler.onRoomDisconnected(room.roomId, (int) result, null);
            }
        }

        @Override
        public void onExitRoom(int reason) {
            // Skipped while a switch is pending, since leaving the old room is followed by
            // entering the target room.
            if (handler != null && switchTargetRoomId == null) {
                handler.onRoomDisconnected(room.roomId, reason, null);
            }
        }

        @Override
        public void onTryToReconnect() {
            if (handler != null) handler.onRoomConnecting(room.roomId, 0, null);
        }

        @Override
        public void onConnectionRecovery() {
            if (handler != null) handler.onRoomConnected(room.roomId, 0, null);
        }

        @Override
        public void onRemoteUserEnterRoom(String userId) {
            if (handler != null) handler.onRoomUserAdd(room.roomId, userId, null);
        }

        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
            if (handler != null) handler.onRoomUserDelete(room.roomId, userId, null);
        }

        @Override
        public void onUserAudioAvailable(String userId, boolean available) {
            if (handler == null) {
                return;
            }
            // The stream id is made at event time from the room id and the TRTC user id, using the
            // adapter current at that moment.
            String streamId = streamAdapter.getStreamId(room.roomId, userId);
            if (available) {
                handler.onRoomStreamAdd(room.roomId, streamId, null);
            } else {
                handler.onRoomStreamDelete(room.roomId, streamId, null);
            }
        }

        /**
         * TRTC volumes are 0-100; the local user comes with an empty user id.
         */
        @Override
        public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> list, int totalVolume) {
            if (handler == null || list == null) {
                return;
            }
            HashMap<String, Float> remote = new HashMap<>();
            for (TRTCCloudDef.TRTCVolumeInfo info : list) {
                if (info == null) {
                    continue;
                }
                // An empty user id or the room's own user id means the local user, and each such
                // entry fires onLocalSoundLevelUpdate. Remote entries go into one map keyed by
                // user id, and a later duplicate replaces the earlier one.
                if (TextUtils.isEmpty(info.userId) || TextUtils.equals(info.userId, room.userId)) {
                    handler.onLocalSoundLevelUpdate(info.volume);
                } else {
                    remote.put(info.userId, (float) info.volume);
                }
            }
            // Sent on every callback, and empty when only the local user is listed.
            handler.onRemoteSoundLevelUpdate(remote);
        }

        @Override
        public void onError(int errCode, String errMsg, android.os.Bundle extraInfo) {
            if (handler != null) handler.onDebugError(errCode, "TRTCCloud", errMsg);
        }
    }
}
