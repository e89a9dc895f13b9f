/*
 * Wraps another Zego Express event handler and relays each callback overridden here to it through
 * InnerMainThreadUtil.postToMainThread. Every override does the same two steps: it runs the base
 * IZegoEventHandler implementation on the calling thread, then posts a lambda that calls the same
 * method on the wrapped handler with the captured arguments. The only state is the final target
 * reference, set once in the constructor and read by each posted lambda. Arguments are handed on
 * by reference, never copied, so lists, maps, arrays and JSON objects reach the target as the same
 * instances that came in here.
 */
package com.talvavia.voice.zego;

import com.talvavia.voice.internal.InnerMainThreadUtil;

import im.zego.zegoexpress.callback.IZegoEventHandler;
import im.zego.zegoexpress.constants.ZegoAudioRoute;
import im.zego.zegoexpress.constants.ZegoAudioVADStableStateMonitorType;
import im.zego.zegoexpress.constants.ZegoAudioVADType;
import im.zego.zegoexpress.constants.ZegoDeviceExceptionType;
import im.zego.zegoexpress.constants.ZegoDeviceType;
import im.zego.zegoexpress.constants.ZegoEngineState;
import im.zego.zegoexpress.constants.ZegoNetworkMode;
import im.zego.zegoexpress.constants.ZegoNetworkSpeedTestType;
import im.zego.zegoexpress.constants.ZegoPlayerMediaEvent;
import im.zego.zegoexpress.constants.ZegoPlayerState;
import im.zego.zegoexpress.constants.ZegoPublishChannel;
import im.zego.zegoexpress.constants.ZegoPublisherState;
import im.zego.zegoexpress.constants.ZegoRemoteDeviceState;
import im.zego.zegoexpress.constants.ZegoRoomState;
import im.zego.zegoexpress.constants.ZegoRoomStateChangedReason;
import im.zego.zegoexpress.constants.ZegoStreamEvent;
import im.zego.zegoexpress.constants.ZegoStreamQualityLevel;
import im.zego.zegoexpress.constants.ZegoUpdateType;
import im.zego.zegoexpress.constants.ZegoVideoCodecID;
import im.zego.zegoexpress.entity.ZegoBarrageMessageInfo;
import im.zego.zegoexpress.entity.ZegoBroadcastMessageInfo;
import im.zego.zegoexpress.entity.ZegoNetworkSpeedTestQuality;
import im.zego.zegoexpress.entity.ZegoPerformanceStatus;
import im.zego.zegoexpress.entity.ZegoPlayStreamQuality;
import im.zego.zegoexpress.entity.ZegoPublishStreamQuality;
import im.zego.zegoexpress.entity.ZegoRoomExtraInfo;
import im.zego.zegoexpress.entity.ZegoSoundLevelInfo;
import im.zego.zegoexpress.entity.ZegoStream;
import im.zego.zegoexpress.entity.ZegoStreamRelayCDNInfo;
import im.zego.zegoexpress.entity.ZegoUser;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Because it extends IZegoEventHandler, an instance can be registered wherever the SDK expects a
 * handler. Any callback of the base class that is not overridden here runs only the base
 * implementation and never reaches the target.
 */
public class IZegoEventHandlerProxy extends IZegoEventHandler {

    /**
     * Receiver of every relayed event. The field is final, so each posted lambda sees the value
     * given to the constructor. A null value turns each relay into a no-op after the base-class
     * call.
     */
    private final IZegoEventHandler target;

    /**
     * The argument is not checked, so null is accepted and yields a proxy that only runs the
     * base-class handlers.
     */
    public IZegoEventHandlerProxy(IZegoEventHandler target) {
        this.target = target;
    }

    /**
     * Pattern shared by all overrides below: super runs synchronously, before postToMainThread is
     * called, so base-class work happens on the thread that invoked this method, whatever thread
     * the target later runs on.
     */
    @Override
    public void onAudioRouteChange(ZegoAudioRoute audioRoute) {
        super.onAudioRouteChange(audioRoute);
        // The lambda is the only path to the target, and InnerMainThreadUtil decides when and
        // where it runs. Target code should therefore not rely on running before this method
        // returns.
        InnerMainThreadUtil.postToMainThread(() -> {
            // The null test sits inside the lambda rather than around the post. A post is made
            // even with a null target, and the test then drops the call.
            if(target != null) {
                target.onAudioRouteChange(audioRoute);
            }
        });
    }

    /**
     * Both enum arguments are captured as they are and handed on unchanged; no state filtering
     * happens here.
     */
    @Override
    public void onAudioVADStateUpdate(ZegoAudioVADStableStateMonitorType type, ZegoAudioVADType state) {
        super.onAudioVADStateUpdate(type, state);
        InnerMainThreadUtil.postToMainThread(() -> {
            if(target != null) {
                target.onAudioVADStateUpdate(type, state);
            }
        });
    }

    /**
     * The same HashMap instance is passed on. If the lambda runs after this method returns, the
     * target reads the map's entries as they are at that later time.
     */
    @Override
    public void onAutoMixerSoundLevelUpdate(HashMap<String, Float> soundLevels) {
        super.onAutoMixerSoundLevelUpdate(soundLevels);
        InnerMainThreadUtil.postToMainThread(() -> {
            if(target != null) {
                target.onAutoMixerSoundLevelUpdate(soundLevels);
            }
        });
    }

    /**
     * The float array is not cloned. The target indexes the very array the SDK supplied, so any
     * later writes to it would be visible to the target.
     */
    @Override
    public void onCapturedAudioSpectrumUpdate(float[] audioSpectrum) {
        super.onCapturedAudioSpectrumUpdate(audioSpectrum);
        InnerMainThreadUtil.postToMainThread(() -> {
            if(target != null) {
                target.onCapturedAudioSpectrumUpdate(audioSpectrum);
            }
        });
    }

    @Override
    public void onCapturedSoundLevelInfoUpdate(ZegoSoundLevelInfo soundLevelInfo) {
        super.onCapturedSoundLevelInfoUpdate(soundLevelInfo);
        InnerMainThreadUtil.postToMainThread(() -> {
            if(target != null) {
                target.onCapturedSoundLevelInfoUpdate(soundLevelInfo);
            }
        });
    }

    /**
     * A primitive float is captured by value. The target gets exactly the level passed here,
     * however late the lambda runs.
     */
    @Override
    public void onCapturedSoundLevelUpdate(float soundLevel) {
        super.onCapturedSoundLevelUpdate(soundLevel);
        InnerMainThreadUtil.postToMainThread(() -> {
            if(target != null) {
                target.onCapturedSoundLevelUpdate(soundLevel);
            }
        });
    }

    /**
     * Nothing here inspects errorCode, funcName or info, so every debug error that reaches the
     * proxy is relayed unfiltered.
     */
    @Override
    public void onDebugError(int errorCode, String funcName, String info) {
        super.onDebugError(errorCode, funcName, info);
        InnerMainThreadUtil.postToMainThread(() -> {
            if(target != null) {
                target.onDebugError(errorCode, funcName, info);
            }
        });
    }

    /**
     * Engine state changes go through the same post as everything else. A target that tracks
     * engine state sees changes in whatever order the posted lambdas run.
     */
    @Override
    public void onEngineStateUpdate(ZegoEngineState state) {
        super.onEngineStateUpdate(state);
        InnerMainThreadUtil.postToMainThread(() -> {
            if(target != null) {
                target.onEngineStateUpdate(state);
            }
        });
    }

    /**
     * messageList is the caller's ArrayList, not a copy. If the target modifies it, the change
     * also applies to anything else holding that list.
     */
    @Override
    public void onIMRecvBarrageMessage(String roomID, ArrayList<ZegoBarrageMessageInfo> messageList) {
        super.onIMRecvBarrageMessage(roomID, messageList);
        InnerMainThreadUtil.postToMainThread(() -> {
            if(target != null) {
                target.onIMRecvBarrageMessage(roomID, messageList);
            }
        });
    }

    /**
     * Same by-reference handling as the barrage variant above; roomID is an immutable String, so
     * only the list can differ between call time and run time.
     */
    @Override
    public void onIMRecvBroadcastMessage(String roomID, ArrayList<ZegoBroadcastMessageInfo> messageList) {
        super.onIMRecvBroadcastMessage(roomID, messageList);
        InnerMainThreadUtil.postToMainThread(() -> {
            if(target != null) {
                target.onIMRecvBroadcastMessage(roomID, messageList);
            }
        });
    }

    /**
     * fromUser is passed as the same ZegoUser object, and the command string as is; neither is
     * validated.
     */
    @Override
    public void onIMRecvCustomCommand(String roomID, ZegoUser fromUser, String command) {
        super.onIMRecvCustomCommand(roomID, fromUser, command);
        InnerMainThreadUtil.postToMainThread(() -> {
            if(target != null) {
                target.onIMRecvCustomCommand(roomID, fromUser, command);
            }
        });
    }

    /**
     * All three arguments are forwarded in their original order, with deviceID possibly null if
     * the caller passed null, since no check is made.
     */
    @Override
    public void onLocalDeviceExceptionOccurred(ZegoDeviceExceptionType exceptionType, ZegoDeviceType deviceType, String deviceID) {
        super.onLocalDeviceExceptionOccurred(exceptionType, deviceType, deviceID);
        InnerMainThreadUtil.postToMainThread(() -> {
            if(target != null) {
                target.onLocalDeviceExceptionOccurred(exceptionType, deviceType, deviceID);
            }
        });
    }

    /**
     * taskID and infoList are relayed unchanged; the info list is shared with the caller.
     */
    @Override
    public void onMixerRelayCDNStateUpdate(String taskID, ArrayList<ZegoStreamRelayCDNInfo> infoList) {
        super.onMixerRelayCDNStateUpdate(taskID, infoList);
        InnerMainThreadUtil.postToMainThread(() -> {
            if(target != null) {
                target.onMixerRelayCDNStateUpdate(taskID, infoList);
            }
        });
    }

    /**
     * The map is keyed by Integer rather than String, unlike the remote sound-level maps below. It
     * is still passed as the same instance.
     */
    @Override
    public void onMixerSoundLevelUpdate(HashMap<Integer, Float> soundLevelInfos) {
        super.onMixerSoundLevelUpdate(soundLevelInfos);
        InnerMainThreadUtil.postToMainThread(() -> {
            if(target != null) {
                target.onMixerSoundLevelUpdate(soundLevelInfos);
            }
        });
    }

    @Override
    public void onNetworkModeChanged(ZegoNetworkMode mode) {
        super.onNetworkModeChanged(mode);
        InnerMainThreadUtil.postToMainThread(() -> {
            if(target != null) {
                target.onNetworkModeChanged(mode);
            }
        });
    }

    /**
     * userID and both quality levels are captured together, so a single post delivers a consistent
     * upstream/downstream pair to the target.
     */
    @Override
    public void onNetworkQuality(String userID, ZegoStreamQualityLevel upstreamQuality, ZegoStreamQualityLevel downstreamQuality) {
        super.onNetworkQuality(userID, upstreamQuality, downstreamQuality);
        InnerMainThreadUtil.postToMainThread(() -> {
            if(target != null) {
                target.onNetworkQuality(userID, upstreamQuality, downstreamQuality);
            }
        });
    }

    /**
     * The int error code is captured by value alongside the test type.
     */
    @Override
    public void onNetworkSpeedTestError(int errorCode, ZegoNetworkSpeedTestType type) {
        super.onNetworkSpeedTestError(errorCode, type);
        InnerMainThreadUtil.postToMainThread(() -> {
            if(target != null) {
                target.onNetworkSpeedTestError(errorCode, type);
            }
        });
    }

    @Override
    public void onNetworkSpeedTestQualityUpdate(ZegoNetworkSpeedTestQuality quality, ZegoNetworkSpeedTestType type) {
        super.onNetworkSpeedTestQualityUpdate(quality, type);
        InnerMainThreadUtil.postToMainThread(() -> {
            if(target != null) {
                target.onNetworkSpeedTestQualityUpdate(quality, type);
            }
        });
    }

    /**
     * With no arguments, the lambda captures only this and reaches the handler through the target
     * field.
     */
    @Override
    public void onNetworkTimeSynchronized() {
        super.onNetworkTimeSynchronized();
        InnerMainThreadUtil.postToMainThread(() -> {
            if(target != null) {
                target.onNetworkTimeSynchronized();
            }
        });
    }

    /**
     * status is the caller's ZegoPerformanceStatus object, relayed without copying.
     */
    @Override
    public void onPerformanceStatusUpdate(ZegoPerformanceStatus status) {
        super.onPerformanceStatusUpdate(status);
        InnerMainThreadUtil.postToMainThread(() -> {
            if(target != null) {
                target.onPerformanceStatusUpdate(status);
            }
        });
    }

    @Override
    public void onPlayerLowFpsWarning(ZegoVideoCodecID codecID, String streamID) {
        super.onPlayerLowFpsWarning(codecID, streamID);
        InnerMainThreadUtil.postToMainThread(() -> {
            if(target != null) {
                target.onPlayerLowFpsWarning(codecID, streamID);
            }
        });
    }

    @Override
    public void onPlayerMediaEvent(String streamID, ZegoPlayerMediaEvent event) {
        super.onPlayerMediaEvent(streamID, event);
        InnerMainThreadUtil.postToMainThread(() -> {
            if(target != null) {
                target.onPlayerMediaEvent(streamID, event);
            }
        });
    }

    @Override
    public void onPlayerQualityUpdate(String streamID, ZegoPlayStreamQuality quality) {
        super.onPlayerQualityUpdate(streamID, quality);
        InnerMainThreadUtil.postToMainThread(() -> {
            if(target != null) {
                target.onPlayerQualityUpdate(streamID, quality);
            }
        });
    }

    @Override
    public void onPlayerRecvAudioFirstFrame(String streamID) {
        super.onPlayerRecvAudioFirstFrame(streamID);
        InnerMainThreadUtil.postToMainThread(() -> {
            if(target != null) {
                target.onPlayerRecvAudioFirstFrame(streamID);
            }
        });
    }

    /**
     * The SEI payload array goes to the target as the same byte[] reference. Any later reuse of
     * that buffer by its owner would show in what the target reads.
     */
    @Override
    public void onPlayerRecvSEI(String streamID, byte[] data) {
        super.onPlayerRecvSEI(streamID, data);
        InnerMainThreadUtil.postToMainThread(() -> {
            if(target != null) {
                target.onPlayerRecvSEI(streamID, data);
            }
        });
    }

    /**
     * errorCode is captured by value, but extendedData is the caller's JSONObject. If the lambda
     * runs late, the target sees that object's current contents.
     */
    @Override
    public void onPlayerStateUpdate(String streamID, ZegoPlayerState state, int errorCode, JSONObject extendedData) {
        super.onPlayerStateUpdate(streamID, state, errorCode, extendedData);
        InnerMainThreadUtil.postToMainThread(() -> {
            if(target != null) {
                target.onPlayerStateUpdate(streamID, state, errorCode, extendedData);
            }
        });
    }

    @Override
    public void onPlayerStreamEvent(ZegoStreamEvent eventName, String streamID, String extraInfo) {
        super.onPlayerStreamEvent(eventName, streamID, extraInfo);
        InnerMainThreadUtil.postToMainThread(() -> {
            if(target != null) {
                target.onPlayerStreamEvent(eventName, streamID, extraInfo);
            }
        });
    }

    /**
     * Like the other argument-free callbacks, this relays only the fact that the event occurred.
     */
    @Override
    public void onPublisherCapturedAudioFirstFrame() {
        super.onPublisherCapturedAudioFirstFrame();
        InnerMainThreadUtil.postToMainThread(() -> {
            if(target != null) {
                target.onPublisherCapturedAudioFirstFrame();
            }
        });
    }

    @Override
    public void onPublisherQualityUpdate(String streamID, ZegoPublishStreamQuality quality) {
        super.onPublisherQualityUpdate(streamID, quality);
        InnerMainThreadUtil.postToMainThread(() -> {
            if(target != null) {
                target.onPublisherQualityUpdate(streamID, quality);
            }
        });
    }

    @Override
    public void onPublisherRelayCDNStateUpdate(String streamID, ArrayList<ZegoStreamRelayCDNInfo> infoList) {
        super.onPublisherRelayCDNStateUpdate(streamID, infoList);
        InnerMainThreadUtil.postToMainThread(() -> {
            if(target != null) {
                target.onPublisherRelayCDNStateUpdate(streamID, infoList);
            }
        });
    }

    /**
     * Publisher state mirrors the player-state relay above: primitive error code by value,
     * JSONObject by reference.
     */
    @Override
    public void onPublisherStateUpdate(String streamID, ZegoPublisherState state, int errorCode, JSONObject extendedData) {
        super.onPublisherStateUpdate(streamID, state, errorCode, extendedData);
        InnerMainThreadUtil.postToMainThread(() -> {
            if(target != null) {
                target.onPublisherStateUpdate(streamID, state, errorCode, extendedData);
            }
        });
    }

    @Override
    public void onPublisherStreamEvent(ZegoStreamEvent eventName, String streamID, String extraInfo) {
        super.onPublisherStreamEvent(eventName, streamID, extraInfo);
        InnerMainThreadUtil.postToMainThread(() -> {
            if(target != null) {
                target.onPublisherStreamEvent(eventName, streamID, extraInfo);
            }
        });
    }

    /**
     * Both codec IDs and the channel enum are forwarded in the same order they arrive, so the
     * from/to meaning is preserved.
     */
    @Override
    public void onPublisherVideoEncoderChanged(ZegoVideoCodecID fromCodecID, ZegoVideoCodecID toCodecID, ZegoPublishChannel channel) {
        super.onPublisherVideoEncoderChanged(fromCodecID, toCodecID, channel);
        InnerMainThreadUtil.postToMainThread(() -> {
            if(target != null) {
                target.onPublisherVideoEncoderChanged(fromCodecID, toCodecID, channel);
            }
        });
    }

    /**
     * content is a String and therefore immutable, so a delayed run still delivers exactly what
     * was received.
     */
    @Override
    public void onRecvExperimentalAPI(String content) {
        super.onRecvExperimentalAPI(content);
        InnerMainThreadUtil.postToMainThread(() -> {
            if(target != null) {
                target.onRecvExperimentalAPI(content);
            }
        });
    }

    /**
     * The map's values are float arrays. Neither the map nor any array in it is copied before the
     * target gets them.
     */
    @Override
    public void onRemoteAudioSpectrumUpdate(HashMap<String, float[]> audioSpectrums) {
        super.onRemoteAudioSpectrumUpdate(audioSpectrums);
        InnerMainThreadUtil.postToMainThread(() -> {
            if(target != null) {
                target.onRemoteAudioSpectrumUpdate(audioSpectrums);
            }
        });
    }

    @Override
    public void onRemoteMicStateUpdate(String streamID, ZegoRemoteDeviceState state) {
        super.onRemoteMicStateUpdate(streamID, state);
        InnerMainThreadUtil.postToMainThread(() -> {
            if(target != null) {
                target.onRemoteMicStateUpdate(streamID, state);
            }
        });
    }

    /**
     * Each ZegoSoundLevelInfo in the map is the caller's instance; only the map reference is
     * captured.
     */
    @Override
    public void onRemoteSoundLevelInfoUpdate(HashMap<String, ZegoSoundLevelInfo> soundLevelInfos) {
        super.onRemoteSoundLevelInfoUpdate(soundLevelInfos);
        InnerMainThreadUtil.postToMainThread(() -> {
            if(target != null) {
                target.onRemoteSoundLevelInfoUpdate(soundLevelInfos);
            }
        });
    }

    @Override
    public void onRemoteSoundLevelUpdate(HashMap<String, Float> soundLevels) {
        super.onRemoteSoundLevelUpdate(soundLevels);
        InnerMainThreadUtil.postToMainThread(() -> {
            if(target != null) {
                target.onRemoteSoundLevelUpdate(soundLevels);
            }
        });
    }

    @Override
    public void onRemoteSpeakerStateUpdate(String streamID, ZegoRemoteDeviceState state) {
        super.onRemoteSpeakerStateUpdate(streamID, state);
        InnerMainThreadUtil.postToMainThread(() -> {
            if(target != null) {
                target.onRemoteSpeakerStateUpdate(streamID, state);
            }
        });
    }

    @Override
    public void onRoomExtraInfoUpdate(String roomID, ArrayList<ZegoRoomExtraInfo> roomExtraInfoList) {
        super.onRoomExtraInfoUpdate(roomID, roomExtraInfoList);
        InnerMainThreadUtil.postToMainThread(() -> {
            if(target != null) {
                target.onRoomExtraInfoUpdate(roomID, roomExtraInfoList);
            }
        });
    }

    @Override
    public void onRoomOnlineUserCountUpdate(String roomID, int count) {
        super.onRoomOnlineUserCountUpdate(roomID, count);
        InnerMainThreadUtil.postToMainThread(() -> {
            if(target != null) {
                target.onRoomOnlineUserCountUpdate(roomID, count);
            }
        });
    }

    /**
     * onRoomStateChanged and onRoomStateUpdate are relayed separately. A target that overrides
     * both gets two independent posts when both fire for the same room.
     */
    @Override
    public void onRoomStateChanged(String roomID, ZegoRoomStateChangedReason reason, int errorCode, JSONObject extendedData) {
        super.onRoomStateChanged(roomID, reason, errorCode, extendedData);
        InnerMainThreadUtil.postToMainThread(() -> {
            if(target != null) {
                target.onRoomStateChanged(roomID, reason, errorCode, extendedData);
            }
        });
    }

    @Override
    public void onRoomStateUpdate(String roomID, ZegoRoomState state, int errorCode, JSONObject extendedData) {
        super.onRoomStateUpdate(roomID, state, errorCode, extendedData);
        InnerMainThreadUtil.postToMainThread(() -> {
            if(target != null) {
                target.onRoomStateUpdate(roomID, state, errorCode, extendedData);
            }
        });
    }

    @Override
    public void onRoomStreamExtraInfoUpdate(String roomID, ArrayList<ZegoStream> streamList) {
        super.onRoomStreamExtraInfoUpdate(roomID, streamList);
        InnerMainThreadUtil.postToMainThread(() -> {
            if(target != null) {
                target.onRoomStreamExtraInfoUpdate(roomID, streamList);
            }
        });
    }

    /**
     * updateType tells the target whether streamList holds added or removed streams. The list and
     * extendedData are both shared references.
     */
    @Override
    public void onRoomStreamUpdate(String roomID, ZegoUpdateType updateType, ArrayList<ZegoStream> streamList, JSONObject extendedData) {
        super.onRoomStreamUpdate(roomID, updateType, streamList, extendedData);
        InnerMainThreadUtil.postToMainThread(() -> {
            if(target != null) {
                target.onRoomStreamUpdate(roomID, updateType, streamList, extendedData);
            }
        });
    }

    /**
     * The int is a snapshot. If the SDK reports 30 and the lambda runs 2 seconds later, the target
     * still sees 30 although about 28 remain, because the value is never adjusted for the delay.
     */
    @Override
    public void onRoomTokenWillExpire(String roomID, int remainTimeInSecond) {
        super.onRoomTokenWillExpire(roomID, remainTimeInSecond);
        InnerMainThreadUtil.postToMainThread(() -> {
            if(target != null) {
                target.onRoomTokenWillExpire(roomID, remainTimeInSecond);
            }
        });
    }

    /**
     * Last relay in the class. userList is passed by reference together with updateType, the same
     * way as the stream update above.
     */
    @Override
    public void onRoomUserUpdate(String roomID, ZegoUpdateType updateType, ArrayList<ZegoUser> userList) {
        super.onRoomUserUpdate(roomID, updateType, userList);
        InnerMainThreadUtil.postToMainThread(() -> {
            if(target != null) {
                target.onRoomUserUpdate(roomID, updateType, userList);
            }
        });
    }
}
