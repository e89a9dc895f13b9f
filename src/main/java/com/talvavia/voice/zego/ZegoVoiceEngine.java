/*
 * Adapts the Zego Express SDK to the VoiceEngine abstraction. initializeEngine creates the SDK
 * engine and wraps the caller's IEngineEventHandler in ZegoEventHandlerImpl, which turns SDK room,
 * stream, user and sound-level events into handler calls, inside an IZegoEventHandlerProxy.
 * loginRoom records room and user in mainVoiceParams, and later push and pull calls build stream
 * IDs from them through the replaceable streamAdapter. initializeEngine must run before the other
 * calls, and loginRoom before any stream call. SDK completion callbacks are posted to the main
 * thread before reaching callers.
 */
package com.talvavia.voice.zego;

import android.text.TextUtils;

import com.talvavia.voice.internal.IEngineEventHandler;
import com.talvavia.voice.internal.InnerMainThreadUtil;
import com.talvavia.voice.internal.VLog;
import com.talvavia.voice.internal.VoiceEngine;
import com.talvavia.voice.internal.VoiceEngineConfig;
import com.talvavia.voice.internal.VoiceParams;
import com.talvavia.voice.internal.media.IMediaPlayer;

import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.callback.IZegoDestroyCompletionCallback;
import im.zego.zegoexpress.callback.IZegoEventHandler;
import im.zego.zegoexpress.constants.ZegoRoomMode;
import im.zego.zegoexpress.constants.ZegoRoomState;
import im.zego.zegoexpress.constants.ZegoScenario;
import im.zego.zegoexpress.constants.ZegoUpdateType;
import im.zego.zegoexpress.entity.ZegoEngineProfile;
import im.zego.zegoexpress.entity.ZegoRoomConfig;
import im.zego.zegoexpress.entity.ZegoStream;
import im.zego.zegoexpress.entity.ZegoUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class ZegoVoiceEngine extends VoiceEngine {

    private static final String TAG = "ZegoVoiceEngine";

    /**
     * Null until initializeEngine and again after destroy completes. isEngineInit relies on this.
     * It is volatile, so a read on any thread sees the latest assignment.
     */
    private volatile ZegoExpressEngine sdkEngine;
    /**
     * Room, user and nickname from the last loginRoom. Stream IDs for push, pull and the music
     * stream are derived from its roomId and userId.
     */
    private final VoiceParams mainVoiceParams = new VoiceParams();

    /**
     * Replaceable through setRoomStreamAdapter. ZegoEventHandlerImpl also uses it to skip music
     * streams and map stream IDs to user IDs.
     */
    private IZegoRoomStreamAdapter streamAdapter = new ZegoDefaultRoomStreamAdapter();

    @Override
    public int getSdkType() {
        return 0;
    }

    @Override
    public boolean isEngineInit() {
        return getSdkEngine() != null;
    }

    public boolean isBgmStream(String streamId) {
        return streamAdapter.isBgmStream(streamId);
    }

    public String getUserId(String roomId, String streamID) {
        return streamAdapter.getUserId(roomId, streamID);
    }

    public String getUserIdByStreamId(String streamID) {
        return streamAdapter.getUserIdByStreamId(streamID);
    }

    public String getSteamId(String roomId, String userId) {
        return streamAdapter.getStreamId(roomId, userId);
    }

    /**
     * Uses the room from the last loginRoom, so before any login it depends on a fresh
     * VoiceParams' roomId.
     */
    public String getBgmStream() {
        return streamAdapter.getBgmStream(mainVoiceParams.roomId);
    }

    public ZegoExpressEngine getSdkEngine() {
        return sdkEngine;
    }

    @Override
    public IMediaPlayer createMediaPlayer(JSONObject ext) {
        VLog.i(TAG, "createMediaPlayer, ext=" + ext);
        // ext is only logged. The player receives this engine so it can reach the SDK engine.
        return new ZegoVoiceMediaPlayer(this);
    }

    @Override
    public void destroyEngine(IEngineDestroyCallback callback) {
        VLog.i(TAG, "destroyEngine");
        ZegoExpressEngine.destroyEngine(new IZegoDestroyCompletionCallback() {
            @Override
            public void onDestroyCompletion() {

                InnerMainThreadUtil.postToMainThread(() -> {
                    VLog.i(TAG, "destroyEngine onDestroyCompletion");
                    // Cleared before the callback, so an engine initialized again inside it is
                    // kept; both run on the main thread once the SDK reports completion.
                    sdkEngine = null;
                    if (callback != null) {
                        callback.onComplete();
                    }

                });

            }
        });
    }

    @Override
    public void destroyMediaPlayer(IMediaPlayer mediaPlayer) {
        VLog.i(TAG, "destroyMediaPlayer");
        if (mediaPlayer != null) {
            mediaPlayer.destroy();
        }
    }

    @Override
    public void initializeEngine(VoiceEngineConfig config, IEngineEventHandler eventHandler) {
        VLog.i(TAG, "initializeEngine");

        // Throws ClassCastException unless the config was built with ZegoEngineConfig.Builder.
        ZegoEngineConfig zegoConfig = (ZegoEngineConfig) config;

        long appId = zegoConfig.getAppId();
        String appSign = zegoConfig.getAppSign();
        boolean isMultiRoom = zegoConfig.isMultiRoom();

        // init

        final ZegoEngineProfile profile = new ZegoEngineProfile();
        profile.appID = appId;
        profile.appSign = appSign;
        profile.scenario = ZegoScenario.GENERAL;
        profile.application = config.getApplication();

        // Room mode is set before createEngine so it is in place when the engine is built. A false
        // flag sets nothing and leaves the SDK's own mode.
        if (isMultiRoom) {
            ZegoExpressEngine.setRoomMode(ZegoRoomMode.MULTI_ROOM);
        }

        // A null handler gives the SDK no handler at all. setEngineEventHandler can attach one
        // later.
        sdkEngine = ZegoExpressEngine.createEngine(profile, eventHandler == null ? null
                : new IZegoEventHandlerProxy(new ZegoEventHandlerImpl(eventHandler)));


        // 开关 debug
        sdkEngine.enableDebugAssistant(config.isDebug());
    }


    @Override
    public void loginRoom(VoiceParams voiceParams) {
        VLog.i(TAG, "loginRoom, roomId=" + voiceParams.roomId
                + ", userId=" + voiceParams.userId + ", name=" + voiceParams.nickName);
        // Only checks in debug builds, and lets the call continue otherwise.
        assertZegoEngineNonNull();
        // The fields are stored before the SDK call, so stream ID derivation uses this room even
        // while the login is still connecting.
        mainVoiceParams.roomId = voiceParams.roomId;
        mainVoiceParams.userId = voiceParams.userId;
        mainVoiceParams.nickName = voiceParams.nickName;

        ZegoUser zegoUser = new ZegoUser(voiceParams.userId, voiceParams.nickName);
        ZegoRoomConfig config = new ZegoRoomConfig();
        // Asks the SDK for user join and leave updates, which ZegoEventHandlerImpl forwards as
        // onRoomUserAdd and onRoomUserDelete.
        config.isUserStatusNotify = true;
        sdkEngine.loginRoom(mainVoiceParams.roomId, zegoUser, config);
    }

    @Override
    public void logoutRoom(String roomId) {
        VLog.i(TAG, "logoutRoom, roomId=" + roomId);
        assertZegoEngineNonNull();
        // mainVoiceParams keeps the old room, so stream IDs built after logout still use it.
        sdkEngine.logoutRoom(roomId);
    }

    @Override
    public void setEngineEventHandler(IEngineEventHandler eventHandler) {
        VLog.i(TAG, "setEngineEventHandler");
        assertZegoEngineNonNull();
        // Unlike initializeEngine, a null handler is still wrapped. The null checks in
        // ZegoEventHandlerImpl then turn every event into a no-op.
        sdkEngine.setEventHandler(new IZegoEventHandlerProxy(new ZegoEventHandlerImpl(eventHandler)));
    }

    @Override
    public void setRoomExtraInfo(String roomId, JSONObject roomExtra, OnResultCallback callback) {
        VLog.i(TAG, "setRoomExtraInfo, roomId=" + roomId
                + ", ext=" + roomExtra);

        // Expects an object like {"key":"topic","value":"music"}, which leads to
        // setRoomExtraInfo(roomId, "topic", "music"). On every early return the callback is never
        // called.
        if (roomExtra == null) {
            return;
        }

        String key = null;
        String value = null;
        try {
            if (roomExtra.has("key")) {
                key = roomExtra.getString("key");
            }
            if (roomExtra.has("value")) {
                value = roomExtra.getString("value");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }

        sdkEngine.setRoomExtraInfo(roomId, key, value,
                errorCode -> InnerMainThreadUtil.postToMainThread(() -> {
                    VLog.i(TAG, "setRoomExtraInfo callback, errorCode=" + errorCode);
                    if (callback != null) {
                        callback.onResult(errorCode);
                    }
                }));
    }

    @Override
    public void setRoomStreamAdapter(IRoomStreamAdapter converter) {
        VLog.i(TAG, "setRoomStreamIdConverter");
        // A null adapter is ignored and the current one is kept.
        if (converter == null) {
            return;
        }
        // Only the Zego adapter offers music-stream and user-ID lookups, so any other type is
        // rejected with IllegalArgumentException.
        if (converter instanceof IZegoRoomStreamAdapter) {
            this.streamAdapter = (IZegoRoomStreamAdapter) converter;
        } else {
            throw new IllegalArgumentException("is not implementation of IZegoRoomStreamIdConverter");
        }
    }

    @Override
    public void startPullStream(String uid, JSONObject streamExtra) {
        VLog.i(TAG, "startPullStream, userId=" + uid
                + ", ext=" + streamExtra);
        assertZegoEngineNonNull();
        // streamExtra is only logged. The pulled stream ID comes from the login room and the given
        // uid.
        sdkEngine.startPlayingStream(getSteamId(mainVoiceParams.roomId, uid));
    }

    @Override
    public void startPushStream(JSONObject streamExtra) {
        VLog.i(TAG, "startPushStream, ext=" + streamExtra);
        assertZegoEngineNonNull();
        // 开始推流后取消音频静音
        String streamId = getSteamId(mainVoiceParams.roomId, mainVoiceParams.userId);
        // Publishing starts only in the callback, after the extra info has been applied. The
        // callback runs on the main thread, and its errorCode is not checked.
        setStreamExtraInfo(streamId, streamExtra, errorCode -> {
            sdkEngine.startPublishingStream(streamId);
            // Clears the mute set by stopPushStream, so a push started again after a stop is
            // audible.
            sdkEngine.mutePublishStreamAudio(false);
        });
    }

    @Override
    public void switchPushStreamChannel(String toPublishChannel, String toForwardChannel, JSONObject streamExtra) {

    }

    @Override
    public void startSoundLevelMonitor(int monitorIntervalMs) {
        VLog.i(TAG, "startSoundLevelMonitor, millisecond=" + monitorIntervalMs);
        assertZegoEngineNonNull();
        sdkEngine.startSoundLevelMonitor(monitorIntervalMs);
    }

    @Override
    public void stopPullStream(String uid) {
        VLog.i(TAG, "stopPullStream, uid=" + uid);
        assertZegoEngineNonNull();
        sdkEngine.stopPlayingStream(getSteamId(mainVoiceParams.roomId, uid));
    }

    /**
     * Publishing itself stays active, and only its audio is muted.
     */
    @Override
    public void stopPushStream() {
        VLog.i(TAG, "stopPushStream");
        assertZegoEngineNonNull();
        // 通过静音推流音频来停止推流
        sdkEngine.mutePublishStreamAudio(true);
    }

    @Override
    public void stopSoundLevelMonitor() {
        VLog.i(TAG, "stopSoundLevelMonitor");
        assertZegoEngineNonNull();
        sdkEngine.stopSoundLevelMonitor();
    }

    /**
     * isDebug comes from VoiceEngine. In release builds a null sdkEngine is not caught here, and
     * the following SDK call throws NullPointerException.
     */
    private void assertZegoEngineNonNull() {
        if (!isDebug) {
            return;
        }
        Objects.requireNonNull(sdkEngine, "ZegoExpressEngine is null");
    }


    /**
     * 设置流额外消息
     *
     * @param streamID    流id
     * @param streamExtra 扩展字段，JSON 格式
     */
    private void setStreamExtraInfo(String streamID, JSONObject streamExtra, OnResultCallback callback) {
        VLog.i(TAG, "setStreamExtraInfo, streamID=" + streamID + ", ext=" + streamExtra);

        assertZegoEngineNonNull();

        // streamID is only logged, because the SDK call takes just the JSON text.
        if (streamExtra != null) {
            sdkEngine.setStreamExtraInfo(streamExtra.toString(), errorCode ->
                    InnerMainThreadUtil.postToMainThread(() -> {
                        VLog.i(TAG, "setStreamExtraInfo callback, errorCode=" + errorCode);
                        if (callback != null)
                            callback.onResult(errorCode);
                    }));
        } else {
            // With no extra info, the callback still gets 0 on the main thread, so startPushStream
            // goes on to publish.
            InnerMainThreadUtil.postToMainThread(() -> {
                if (callback != null)
                    callback.onResult(0);
            });
        }
    }

    /**
     * Translates SDK events into IEngineEventHandler calls. As an inner class it uses the engine's
     * streamAdapter lookups, and each call checks the handler for null.
     */
    private class ZegoEventHandlerImpl extends IZegoEventHandler {
        private final IEngineEventHandler handler;

        public ZegoEventHandlerImpl(IEngineEventHandler eventHandler) {
            this.handler = eventHandler;
        }

        /**
         * 当前用户发声强度回调。
         *
         * @param soundLevel 声浪
         */
        @Override
        public void onCapturedSoundLevelUpdate(float soundLevel) {
            super.onCapturedSoundLevelUpdate(soundLevel);
            if (handler != null) {
                handler.onLocalSoundLevelUpdate(soundLevel);
            }
        }

        /**
         * 错误信息通知，SDK 内部出错产生的错误会在此回调。
         *
         * @param errorCode c调用错误的错误码
         * @param funcName  错误的具体 API 名字
         * @param netInfo   其它信息
         */
        @Override
        public void onDebugError(int errorCode, String funcName, String netInfo) {
            super.onDebugError(errorCode, funcName, netInfo);
            if (handler != null) {
                handler.onDebugError(errorCode, funcName, netInfo);
            }
        }

        /**
         * 远端流的发声强度回调，忽略音乐流，按用户id转发。
         *
         * @param soundLevels 流id ： 音量声浪
         */
        @Override
        public void onRemoteSoundLevelUpdate(HashMap<String, Float> soundLevels) {
            super.onRemoteSoundLevelUpdate(soundLevels);
            if (handler != null) {
                // Re-keys by user ID: {"r1_u9":0.4, "r1_music_bgm":0.8} becomes {"u9":0.4}.
                // Streams that map to the same ID, such as two without "_" mapping to "", collapse
                // into one entry, and the last in iteration order wins.
                HashMap<String, Float> map = new HashMap<>();

                for (Map.Entry<String, Float> entry : soundLevels.entrySet()) {
                    String streamID = entry.getKey();
                    if (isBgmStream(streamID)) {
                        continue;
                    }
                    String uid = getUserIdByStreamId(streamID);
                    map.put(uid, entry.getValue());
                }
                handler.onRemoteSoundLevelUpdate(map);
            }
        }

        @Override
        public void onRoomStateUpdate(String roomID, ZegoRoomState state, int errorCode, JSONObject extendedData) {
            super.onRoomStateUpdate(roomID, state, errorCode, extendedData);
            // States other than these three are not forwarded.
            if (state == ZegoRoomState.DISCONNECTED) {
                if (handler != null) {
                    handler.onRoomDisconnected(roomID, errorCode, extendedData);
                }
            } else if (state == ZegoRoomState.CONNECTING) {
                if (handler != null) {
                    handler.onRoomConnecting(roomID, errorCode, extendedData);
                }
            } else if (state == ZegoRoomState.CONNECTED) {
                if (handler != null) {
                    handler.onRoomConnected(roomID, errorCode, extendedData);
                }
            }
        }

        @Override
        public void onRoomStreamUpdate(String roomID, ZegoUpdateType updateType, ArrayList<ZegoStream> streamList, JSONObject extendedData) {
            super.onRoomStreamUpdate(roomID, updateType, streamList, extendedData);
            // A null or empty list returns early, and no handler call is made.
            if (streamList == null || streamList.size() <= 0) {
                return;
            }

            for (ZegoStream zegoStream : streamList) {

                if (zegoStream == null) {
                    continue;
                }
                // Music streams are skipped before the user check, and the user ID comes from the
                // stream's user object, not from the stream ID.
                if (isBgmStream(zegoStream.streamID)) {
                    continue;
                }

                ZegoUser user = zegoStream.user;
                if (user == null) {
                    continue;
                }

                // Update types other than ADD and DELETE are ignored for each stream.
                if (updateType == ZegoUpdateType.ADD) {
                    // 将流的对应的用户id加进去，忽略音乐流
                    if (handler != null) {
                        handler.onRoomStreamAdd(roomID, user.userID, extendedData);
                    }
                } else if (updateType == ZegoUpdateType.DELETE) {
                    // 将流的对应的用户id移除，忽略音乐流
                    if (handler != null) {
                        handler.onRoomStreamDelete(roomID, user.userID, extendedData);
                    }
                }

            }
        }

        @Override
        public void onRoomUserUpdate(String roomID, ZegoUpdateType updateType, ArrayList<ZegoUser> userList) {
            super.onRoomUserUpdate(roomID, updateType, userList);
            if (userList == null || userList.size() <= 0) {
                return;
            }

            for (ZegoUser user : userList) {

                if (user == null) {
                    continue;
                }

                if (updateType == ZegoUpdateType.ADD) {
                    if (handler != null) {
                        // The user callbacks always get null as their extended data.
                        handler.onRoomUserAdd(roomID, user.userID, null);
                    }
                } else if (updateType == ZegoUpdateType.DELETE) {
                    if (handler != null) {
                        handler.onRoomUserDelete(roomID, user.userID, null);
                    }
                }

            }
        }
    }


    @Override
    public void loginSubRoom(VoiceParams voiceParams) {

    }

    @Override
    public void logoutSubRoom(String roomId) {

    }

    @Override
    public void startPullSubStream(String uid, JSONObject streamExtra) {

    }

    @Override
    public void startPushSubStream(JSONObject streamExtra) {

    }

    @Override
    public void startSubSoundLevelMonitor(int monitorIntervalMs) {

    }

    @Override
    public void stopPullSubStream(String uid) {

    }

    @Override
    public void stopPushSubStream() {

    }

    @Override
    public void stopSubSoundLevelMonitor() {

    }
}
