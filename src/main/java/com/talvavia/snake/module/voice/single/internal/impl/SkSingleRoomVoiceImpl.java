/*
 * Holds the room voice state shared by the engine-specific subclasses and drives it from engine
 * callbacks. joinRoom stores the room id, initializes the engine first if needed, and asks the
 * engine to log in. It completes when onRoomConnected posts true to joinRoomCallback, which also
 * starts sound-level monitoring. Stream add and delete callbacks keep roomStreamUserIdList current
 * and start or stop pulling other users' audio. Mic and speaker operations act only while
 * isJoinedRoom holds, and a disconnect resets the room state through handleRoomDisconnected.
 */
package com.talvavia.snake.module.voice.single.internal.impl;

import android.text.TextUtils;

import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.voice.single.internal.SkSingleRoomVoice;
import com.talvavia.snake.rxjava.RxLiveData;
import com.talvavia.voice.internal.EngineEventHandlerAdapter;
import com.talvavia.voice.internal.IEngineEventHandler;
import com.talvavia.voice.internal.VLog;
import com.talvavia.voice.internal.VoiceEngineConfig;
import com.talvavia.voice.internal.VoiceParams;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * <p>
 * 房间内的语聊系统
 */
public abstract class SkSingleRoomVoiceImpl extends SkSingleRoomVoice {
    /**
     * Uses the runtime class name, so log lines show the concrete engine subclass rather than this
     * base class.
     */
    private final String TAG = this.getClass().getSimpleName();
    /**
     * 当前所在房间号Id
     */
    private String roomId;

    /**
     * Mic设备是否打开
     */
    private boolean isMicDeviceOpen;
    /**
     * Speaker设备是否打开
     */
    private boolean isSpeakerDeviceOpen;
    /**
     * 是否已成功连接到房间
     */
    private boolean isJoinRoomSuccess;
    /**
     * 房间内的音频流
     */
    private final List<String> roomStreamUserIdList = new CopyOnWriteArrayList<>();
    /**
     * 进入房间是调用的回调通知
     */
    private final RxLiveData<Boolean> joinRoomCallback = new RxLiveData<>(false);
    /**
     * 进入房间回调通知订阅器
     */
    private Disposable joinRoomDisposable;

    public SkSingleRoomVoiceImpl(VoiceEngineConfig voiceEngineConfig) {
        super(voiceEngineConfig);
    }

    @Override
    protected IEngineEventHandler getEngineEventHandler() {
        return new EngineEventHandlerAdapter() {
            @Override
            public void onLocalSoundLevelUpdate(float soundLevel) {
                super.onLocalSoundLevelUpdate(soundLevel);
                // The local level is forwarded to selfSoundLevelLiveData, which
                // handleRoomDisconnected resets to 0.
                selfSoundLevelLiveData.postValue(soundLevel);
            }

            @Override
            public void onRoomConnected(String roomId, int retryCount, JSONObject extraJson) {
                super.onRoomConnected(roomId, retryCount, extraJson);
                // The flag is set before true is posted, so a joinRoom subscriber woken by the
                // post already sees isJoinedRoom hold, given the room id was stored.
                isJoinRoomSuccess = true;
                joinRoomCallback.postValue(true);
                if (voiceEngine != null) {
                    // 监听自己麦的声音大小回调
                    voiceEngine.startSoundLevelMonitor(1000);
                }
            }

            @Override
            public void onRoomDisconnected(String roomId, int retryCount, JSONObject extraJson) {
                super.onRoomDisconnected(roomId, retryCount, extraJson);
                // Records the leave, stops monitoring, then clears all local room state, so later
                // mic and speaker calls return false until a new join.
                recordLeaveRoom(roomId);
                if (voiceEngine != null) {
                    voiceEngine.stopSoundLevelMonitor();
                }
                handleRoomDisconnected();
            }

            @Override
            public void onRoomStreamAdd(String roomId, String streamUid, JSONObject extraJson) {
                super.onRoomStreamAdd(roomId, streamUid, extraJson);
                // Callbacks with an empty uid are ignored, so the list never holds empty ids.
                if (TextUtils.isEmpty(streamUid)) {
                    return;
                }
                // The containment check keeps one entry per uid if the engine reports the same
                // stream twice. The list is a CopyOnWriteArrayList, so the speaker loops can
                // iterate while callbacks modify it.
                if (!roomStreamUserIdList.contains(streamUid)) {
                    roomStreamUserIdList.add(streamUid);
                }
                // 如果打开了听筒设备，就要拉指定uid的音频流，之后会有数据可播放
                if (isSpeakerDeviceOpen && !StringUtil.equal(streamUid, LoginHelper.getUid()) && voiceEngine != null) {
                    voiceEngine.startPullStream(streamUid, null);
                }
            }

            @Override
            public void onRoomStreamDelete(String roomId, String streamUid, JSONObject extraJson) {
                super.onRoomStreamDelete(roomId, streamUid, extraJson);
                if (TextUtils.isEmpty(streamUid)) {
                    return;
                }
                // Pulling is stopped for any non-self stream, whether or not the speaker was open.
                roomStreamUserIdList.remove(streamUid);
                if (voiceEngine != null && !StringUtil.equal(streamUid, LoginHelper.getUid())) {
                    voiceEngine.stopPullStream(streamUid);
                }
            }
        };
    }

    /**
     * Returns every room field to its not-joined value: an empty room id, both devices off, the
     * join flag false, no streams, joinRoomCallback back to false and the sound level back to 0.
     */
    private void handleRoomDisconnected() {
        roomId = "";
        isMicDeviceOpen = false;
        isSpeakerDeviceOpen = false;
        isJoinRoomSuccess = false;
        roomStreamUserIdList.clear();
        joinRoomCallback.clear();
        joinRoomCallback.clean(false);
        selfSoundLevelLiveData.clear();
        selfSoundLevelLiveData.clean(0f);
    }


    @Override
    public boolean isMicDeviceOpen() {
        return isMicDeviceOpen;
    }

    @Override
    public boolean isSpeakerDeviceOpen() {
        return isSpeakerDeviceOpen;
    }

    @Override
    public Single<Boolean> closeMicDevice() {
        VLog.i(TAG, "closeMicDevice");
        // With no joined room or no existing voice permission, this returns false and leaves the
        // mic state unchanged; it never asks for permission.
        if (!isJoinedRoom()) {
            return Single.just(false);
        }

        if (!isGrantedVoicePermission()) {
            return Single.just(false);
        }

        voiceEngine.stopPushStream();
        isMicDeviceOpen = false;
        return Single.just(true);
    }

    @Override
    public Single<Boolean> openMicDevice() {
        VLog.i(TAG, "openMicDevice");
        if (!isJoinedRoom()) {
            return Single.just(false);
        }

        // Permission is requested first. The stream is pushed and the mic marked open only when it
        // is granted, and the Single emits the permission result.
        return requestVoicePermission().flatMap(b -> {
            if (b) {
                voiceEngine.startPushStream(null);
                isMicDeviceOpen = true;
            }
            return Single.just(b);
        });
    }

    @Override
    public Single<Boolean> closeSpeakerDevice() {
        VLog.i(TAG, "closeSpeakerDevice");
        if (!isJoinedRoom()) {
            return Single.just(false);
        }

        // 停止拉取全部流
        for (String streamUid : roomStreamUserIdList) {
            if (!TextUtils.isEmpty(streamUid) && voiceEngine != null) {
                if (!StringUtil.equal(streamUid, LoginHelper.getUid())) {
                    voiceEngine.stopPullStream(streamUid);
                }
            }
        }
        isSpeakerDeviceOpen = false;
        return Single.just(true);
    }

    @Override
    public Single<Boolean> openSpeakerDevice() {
        VLog.i(TAG, "openSpeakerDevice");
        if (!isJoinedRoom()) {
            return Single.just(false);
        }

        // 设置拉取全部流
        for (String streamUid : roomStreamUserIdList) {
            if (!StringUtil.equal(streamUid, LoginHelper.getUid()) && voiceEngine != null) {
                voiceEngine.startPullStream(streamUid, null);
            }
        }
        isSpeakerDeviceOpen = true;
        return Single.just(true);
    }

    @Override
    protected Single<Boolean> destroyVoiceEngine() {
        // Local state is reset directly because no disconnect callback is relied on once the
        // engine is torn down.
        if (isJoinedRoom()) {
            handleRoomDisconnected();
        }
        recordLeaveRoom(roomId);
        return super.destroyVoiceEngine();
    }

    @Override
    public boolean isJoinedRoom() {
        // All three must hold: an initialized engine, a stored non-empty room id, and a connection
        // confirmed by onRoomConnected.
        return isVoiceEngineInit() && !TextUtils.isEmpty(roomId) && isJoinRoomSuccess;
    }

    @Override
    public Single<Boolean> joinRoom(String roomId) {
        VLog.i(TAG, "joinRoom: roomId=%s", roomId);
        // Single.create defers the work until subscription. If already connected it completes with
        // true at once. Otherwise a one-shot observer is registered before loginRoom, so a fast
        // connection callback is not missed, and the observer removes itself after the first
        // value.
        Single<Boolean> single = Single.create(emitter -> {
            this.roomId = roomId;

            VoiceParams voiceParams = new VoiceParams();
            voiceParams.roomId = this.roomId;
            voiceParams.userId = LoginHelper.getUid();
            voiceParams.nickName = LoginHelper.getNickname();

            recordJoinRoom(roomId);

            if (!isJoinRoomSuccess) {
                joinRoomDisposable = joinRoomCallback.observer(result -> {
                    joinRoomCallback.removeObserver(joinRoomDisposable);
                    emitter.onSuccess(result);
                });
                voiceEngine.loginRoom(voiceParams);
            } else {
                emitter.onSuccess(true);
            }
        });

        if (!isVoiceEngineInit()) {
            Single<Boolean> initSingle = initVoiceEngine();
            // The join runs after initVoiceEngine emits, whatever value it emits.
            return initSingle.flatMap(result -> single);
        }
        return single;
    }

    @Override
    public Single<Boolean> leaveRoom() {
        VLog.i(TAG, "leaveRoom");
        // When not joined, leaving is purely local and reports true. When joined, logoutRoom is
        // called and the state is cleared later by onRoomDisconnected.
        if (!isJoinedRoom()) {
            recordLeaveRoom(roomId);
            handleRoomDisconnected();
            return Single.just(true);
        }
        recordLeaveRoom(roomId);
        voiceEngine.logoutRoom(roomId);
        return Single.just(true);
    }

}
