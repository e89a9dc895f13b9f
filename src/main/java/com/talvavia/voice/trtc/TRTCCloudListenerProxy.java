/*
 * Adapts a TRTC listener that the SDK calls on its own threads so that a consumer can receive the
 * events through InnerMainThreadUtil.postToMainThread. Each overridden callback first runs the
 * base TRTCCloudListener implementation on the calling thread. It then wraps a call with the same
 * arguments in a lambda and hands that lambda to postToMainThread. The wrapped listener is fixed
 * at construction, so one proxy is built per target and registered with the SDK in the target's
 * place. Arguments travel by reference, and callbacks this class does not override stay with the
 * base implementation and never reach the target.
 */
package com.talvavia.voice.trtc;

import android.os.Bundle;

import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.tencent.trtc.TRTCStatistics;
import com.talvavia.voice.internal.InnerMainThreadUtil;

import java.util.ArrayList;

/**
 * Forwards every TRTC callback to the wrapped listener on the main thread.
 */
public class TRTCCloudListenerProxy extends TRTCCloudListener {

    /**
     * Receives every forwarded callback. It is final, so it cannot be swapped or cleared after
     * construction. A null here turns the proxy into a listener that drops each event after the
     * super call.
     */
    private final TRTCCloudListener target;

    /**
     * The constructor does not check for null, so a null target is accepted here and is only met
     * inside each posted task.
     */
    public TRTCCloudListenerProxy(TRTCCloudListener target) {
        this.target = target;
    }

    /**
     * Every method below follows the same pattern. super runs first and in-line, so base-class
     * work is done before this method returns to the SDK. Delivery to target is deferred until the
     * posted task is executed.
     */
    @Override
    public void onAudioEffectFinished(int effectId, int code) {
        super.onAudioEffectFinished(effectId, code);
        // The lambda captures effectId and code as effectively final ints, so later SDK calls
        // cannot change what this task delivers.
        InnerMainThreadUtil.postToMainThread(()->{
            // The null check runs inside the task rather than before posting, so a task is queued
            // even when target is null. Because target is final, this check gives the same result
            // for every task.
            if (target != null) {
                target.onAudioEffectFinished(effectId, code);
            }
        });
    }

    @Override
    public void onAudioRouteChanged(int newRoute, int oldRoute) {
        super.onAudioRouteChanged(newRoute, oldRoute);
        InnerMainThreadUtil.postToMainThread(()->{
            if (target != null) {
                target.onAudioRouteChanged(newRoute, oldRoute);
            }
        });
    }

    /**
     * Parameterless callbacks like this one carry no state. The target learns only that the event
     * happened, and only when the queued task runs.
     */
    @Override
    public void onCameraDidReady() {
        super.onCameraDidReady();
        InnerMainThreadUtil.postToMainThread(()->{
            if (target != null) {
                target.onCameraDidReady();
            }
        });
    }

    /**
     * info is a Bundle passed by reference. If it is changed after this method returns, the target
     * reads the changed contents rather than what the SDK passed.
     */
    @Override
    public void onCdnStreamStateChanged(String cdnUrl, int status, int code, String msg, Bundle info) {
        super.onCdnStreamStateChanged(cdnUrl, status, code, msg, info);
        InnerMainThreadUtil.postToMainThread(()->{
            if (target != null) {
                target.onCdnStreamStateChanged(cdnUrl, status, code, msg, info);
            }
        });
    }

    @Override
    public void onConnectOtherRoom(String userId, int errorCode, String errorMsg) {
        super.onConnectOtherRoom(userId, errorCode, errorMsg);
        InnerMainThreadUtil.postToMainThread(()->{
            if (target != null) {
                target.onConnectOtherRoom(userId, errorCode, errorMsg);
            }
        });
    }

    /**
     * onConnectionLost, onTryToReconnect and onConnectionRecovery are each posted as separate
     * tasks. By the time the target sees a loss, the SDK may already have reported the recovery on
     * its own thread.
     */
    @Override
    public void onConnectionLost() {
        super.onConnectionLost();
        InnerMainThreadUtil.postToMainThread(()->{
            if (target != null) {
                target.onConnectionLost();
            }
        });
    }

    @Override
    public void onConnectionRecovery() {
        super.onConnectionRecovery();
        InnerMainThreadUtil.postToMainThread(()->{
            if (target != null) {
                target.onConnectionRecovery();
            }
        });
    }

    @Override
    public void onDisConnectOtherRoom(int errCode, String errMsg) {
        super.onDisConnectOtherRoom(errCode, errMsg);
        InnerMainThreadUtil.postToMainThread(()->{
            if (target != null) {
                target.onDisConnectOtherRoom(errCode, errMsg);
            }
        });
    }

    /**
     * timeCost is captured as a long when the SDK calls, so time spent waiting for the posted task
     * is not added to it. For example, a reported 800 is still delivered as 800 however long the
     * task waits.
     */
    @Override
    public void onEnterRoom(long timeCost) {
        super.onEnterRoom(timeCost);
        InnerMainThreadUtil.postToMainThread(()->{
            if (target != null) {
                target.onEnterRoom(timeCost);
            }
        });
    }

    /**
     * Errors get no special treatment. extraInfo is shared by reference, and the target hears of
     * the error only once the posted task runs, after this method has already returned to the SDK.
     */
    @Override
    public void onError(int errCode, String errMsg, Bundle extraInfo) {
        super.onError(errCode, errMsg, extraInfo);
        InnerMainThreadUtil.postToMainThread(()->{
            if (target != null) {
                target.onError(errCode, errMsg, extraInfo);
            }
        });
    }

    @Override
    public void onExitRoom(int reason) {
        super.onExitRoom(reason);
        InnerMainThreadUtil.postToMainThread(()->{
            if (target != null) {
                target.onExitRoom(reason);
            }
        });
    }

    @Override
    public void onFirstAudioFrame(String userId) {
        super.onFirstAudioFrame(userId);
        InnerMainThreadUtil.postToMainThread(()->{
            if (target != null) {
                target.onFirstAudioFrame(userId);
            }
        });
    }

    @Override
    public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
        super.onFirstVideoFrame(userId, streamType, width, height);
        InnerMainThreadUtil.postToMainThread(()->{
            if (target != null) {
                target.onFirstVideoFrame(userId, streamType, width, height);
            }
        });
    }

    @Override
    public void onLocalRecordBegin(int errCode, String storagePath) {
        super.onLocalRecordBegin(errCode, storagePath);
        InnerMainThreadUtil.postToMainThread(()->{
            if (target != null) {
                target.onLocalRecordBegin(errCode, storagePath);
            }
        });
    }

    @Override
    public void onLocalRecordComplete(int errCode, String storagePath) {
        super.onLocalRecordComplete(errCode, storagePath);
        InnerMainThreadUtil.postToMainThread(()->{
            if (target != null) {
                target.onLocalRecordComplete(errCode, storagePath);
            }
        });
    }

    /**
     * Each progress report posts its own task with its own duration, and none are merged. For
     * example, reports of 1000, 2000 and 3000 reach the target as three separate calls.
     */
    @Override
    public void onLocalRecording(long duration, String storagePath) {
        super.onLocalRecording(duration, storagePath);
        InnerMainThreadUtil.postToMainThread(()->{
            if (target != null) {
                target.onLocalRecording(duration, storagePath);
            }
        });
    }

    @Override
    public void onMicDidReady() {
        super.onMicDidReady();
        InnerMainThreadUtil.postToMainThread(()->{
            if (target != null) {
                target.onMicDidReady();
            }
        });
    }

    @Override
    public void onMissCustomCmdMsg(String userId, int cmdID, int errCode, int missed) {
        super.onMissCustomCmdMsg(userId, cmdID, errCode, missed);
        InnerMainThreadUtil.postToMainThread(()->{
            if (target != null) {
                target.onMissCustomCmdMsg(userId, cmdID, errCode, missed);
            }
        });
    }

    /**
     * The local quality object and the ArrayList of remote qualities are both handed over as
     * references. The list is not copied, so any change made to it after this method returns shows
     * up in what the target reads.
     */
    @Override
    public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {
        super.onNetworkQuality(trtcQuality, arrayList);
        InnerMainThreadUtil.postToMainThread(()->{
            if (target != null) {
                target.onNetworkQuality(trtcQuality, arrayList);
            }
        });
    }

    /**
     * message is the byte array the SDK passed, and the target receives that same array object.
     * Bytes changed in it before the task runs reach the target changed. cmdID and seq are ints
     * and are fixed at capture.
     */
    @Override
    public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {
        super.onRecvCustomCmdMsg(userId, cmdID, seq, message);
        InnerMainThreadUtil.postToMainThread(()->{
            if (target != null) {
                target.onRecvCustomCmdMsg(userId, cmdID, seq, message);
            }
        });
    }

    /**
     * The same sharing rule holds here: the SEI payload array is forwarded as-is, with no copy or
     * length check in this class.
     */
    @Override
    public void onRecvSEIMsg(String userId, byte[] message) {
        super.onRecvSEIMsg(userId, message);
        InnerMainThreadUtil.postToMainThread(()->{
            if (target != null) {
                target.onRecvSEIMsg(userId, message);
            }
        });
    }

    @Override
    public void onRemoteUserEnterRoom(String userId) {
        super.onRemoteUserEnterRoom(userId);
        InnerMainThreadUtil.postToMainThread(()->{
            if (target != null) {
                target.onRemoteUserEnterRoom(userId);
            }
        });
    }

    @Override
    public void onRemoteUserLeaveRoom(String userId, int reason) {
        super.onRemoteUserLeaveRoom(userId, reason);
        InnerMainThreadUtil.postToMainThread(()->{
            if (target != null) {
                target.onRemoteUserLeaveRoom(userId, reason);
            }
        });
    }

    /**
     * streamType, streamStatus and reason are fixed ints per call, while extraInfo is the shared
     * Bundle and is read by the target only when the task runs.
     */
    @Override
    public void onRemoteVideoStatusUpdated(String userId, int streamType, int streamStatus, int reason, Bundle extraInfo) {
        super.onRemoteVideoStatusUpdated(userId, streamType, streamStatus, reason, extraInfo);
        InnerMainThreadUtil.postToMainThread(()->{
            if (target != null) {
                target.onRemoteVideoStatusUpdated(userId, streamType, streamStatus, reason, extraInfo);
            }
        });
    }

    @Override
    public void onScreenCapturePaused() {
        super.onScreenCapturePaused();
        InnerMainThreadUtil.postToMainThread(()->{
            if (target != null) {
                target.onScreenCapturePaused();
            }
        });
    }

    @Override
    public void onScreenCaptureResumed() {
        super.onScreenCaptureResumed();
        InnerMainThreadUtil.postToMainThread(()->{
            if (target != null) {
                target.onScreenCaptureResumed();
            }
        });
    }

    @Override
    public void onScreenCaptureStarted() {
        super.onScreenCaptureStarted();
        InnerMainThreadUtil.postToMainThread(()->{
            if (target != null) {
                target.onScreenCaptureStarted();
            }
        });
    }

    /**
     * The stop reason is captured per call. A stop followed quickly by a new start still reaches
     * the target as two tasks, one for each event.
     */
    @Override
    public void onScreenCaptureStopped(int reason) {
        super.onScreenCaptureStopped(reason);
        InnerMainThreadUtil.postToMainThread(()->{
            if (target != null) {
                target.onScreenCaptureStopped(reason);
            }
        });
    }

    @Override
    public void onSendFirstLocalAudioFrame() {
        super.onSendFirstLocalAudioFrame();
        InnerMainThreadUtil.postToMainThread(()->{
            if (target != null) {
                target.onSendFirstLocalAudioFrame();
            }
        });
    }

    @Override
    public void onSendFirstLocalVideoFrame(int streamType) {
        super.onSendFirstLocalVideoFrame(streamType);
        InnerMainThreadUtil.postToMainThread(()->{
            if (target != null) {
                target.onSendFirstLocalVideoFrame(streamType);
            }
        });
    }

    @Override
    public void onSetMixTranscodingConfig(int errCode, String errMsg) {
        super.onSetMixTranscodingConfig(errCode, errMsg);
        InnerMainThreadUtil.postToMainThread(()->{
            if (target != null) {
                target.onSetMixTranscodingConfig(errCode, errMsg);
            }
        });
    }

    /**
     * currentResultIndex and finishedCount are captured together per call. Each queued task
     * therefore reports a consistent pair, for example 3 and 5, even if later progress callbacks
     * fire before it runs.
     */
    @Override
    public void onSpeedTest(TRTCCloudDef.TRTCSpeedTestResult trtcSpeedTestResult, int currentResultIndex, int finishedCount) {
        super.onSpeedTest(trtcSpeedTestResult, currentResultIndex, finishedCount);
        InnerMainThreadUtil.postToMainThread(()->{
            if (target != null) {
                target.onSpeedTest(trtcSpeedTestResult, currentResultIndex, finishedCount);
            }
        });
    }

    @Override
    public void onSpeedTestResult(TRTCCloudDef.TRTCSpeedTestResult trtcSpeedTestResult) {
        super.onSpeedTestResult(trtcSpeedTestResult);
        InnerMainThreadUtil.postToMainThread(()->{
            if (target != null) {
                target.onSpeedTestResult(trtcSpeedTestResult);
            }
        });
    }

    @Override
    public void onStartPublishCDNStream(int errCode, String errMsg) {
        super.onStartPublishCDNStream(errCode, errMsg);
        InnerMainThreadUtil.postToMainThread(()->{
            if (target != null) {
                target.onStartPublishCDNStream(errCode, errMsg);
            }
        });
    }

    /**
     * taskId passes through untouched here and in the update and stop publish callbacks below. Any
     * matching of these results to one another is left to the target.
     */
    @Override
    public void onStartPublishMediaStream(String taskId, int errCode, String errMsg, Bundle extraInfo) {
        super.onStartPublishMediaStream(taskId, errCode, errMsg, extraInfo);
        InnerMainThreadUtil.postToMainThread(()->{
            if (target != null) {
                target.onStartPublishMediaStream(taskId, errCode, errMsg, extraInfo);
            }
        });
    }

    @Override
    public void onStartPublishing(int errCode, String errMsg) {
        super.onStartPublishing(errCode, errMsg);
        InnerMainThreadUtil.postToMainThread(()->{
            if (target != null) {
                target.onStartPublishing(errCode, errMsg);
            }
        });
    }

    /**
     * Each statistics call posts its own task with its own TRTCStatistics reference. Stale reports
     * are neither coalesced nor dropped, so pending tasks grow by one per call while the main
     * thread is busy.
     */
    @Override
    public void onStatistics(TRTCStatistics trtcStatistics) {
        super.onStatistics(trtcStatistics);
        InnerMainThreadUtil.postToMainThread(()->{
            if (target != null) {
                target.onStatistics(trtcStatistics);
            }
        });
    }

    @Override
    public void onStopPublishCDNStream(int errCode, String errMsg) {
        super.onStopPublishCDNStream(errCode, errMsg);
        InnerMainThreadUtil.postToMainThread(()->{
            if (target != null) {
                target.onStopPublishCDNStream(errCode, errMsg);
            }
        });
    }

    @Override
    public void onStopPublishMediaStream(String taskId, int errCode, String errMsg, Bundle extraInfo) {
        super.onStopPublishMediaStream(taskId, errCode, errMsg, extraInfo);
        InnerMainThreadUtil.postToMainThread(()->{
            if (target != null) {
                target.onStopPublishMediaStream(taskId, errCode, errMsg, extraInfo);
            }
        });
    }

    @Override
    public void onStopPublishing(int errCode, String errMsg) {
        super.onStopPublishing(errCode, errMsg);
        InnerMainThreadUtil.postToMainThread(()->{
            if (target != null) {
                target.onStopPublishing(errCode, errMsg);
            }
        });
    }

    /**
     * The role-switch result is forwarded only after super returns. The target cannot learn the
     * outcome sooner than the posted task runs.
     */
    @Override
    public void onSwitchRole(int errCode, String errMsg) {
        super.onSwitchRole(errCode, errMsg);
        InnerMainThreadUtil.postToMainThread(()->{
            if (target != null) {
                target.onSwitchRole(errCode, errMsg);
            }
        });
    }

    @Override
    public void onSwitchRoom(int errCode, String errMsg) {
        super.onSwitchRoom(errCode, errMsg);
        InnerMainThreadUtil.postToMainThread(()->{
            if (target != null) {
                target.onSwitchRoom(errCode, errMsg);
            }
        });
    }

    @Override
    public void onTryToReconnect() {
        super.onTryToReconnect();
        InnerMainThreadUtil.postToMainThread(()->{
            if (target != null) {
                target.onTryToReconnect();
            }
        });
    }

    @Override
    public void onUpdatePublishMediaStream(String taskId, int errCode, String errMsg, Bundle extraInfo) {
        super.onUpdatePublishMediaStream(taskId, errCode, errMsg, extraInfo);
        InnerMainThreadUtil.postToMainThread(()->{
            if (target != null) {
                target.onUpdatePublishMediaStream(taskId, errCode, errMsg, extraInfo);
            }
        });
    }

    /**
     * The availability flag is captured per call. Toggling true and then false quickly yields two
     * tasks, one for each value, rather than only the final state.
     */
    @Override
    public void onUserAudioAvailable(String userId, boolean available) {
        super.onUserAudioAvailable(userId, available);
        InnerMainThreadUtil.postToMainThread(()->{
            if (target != null) {
                target.onUserAudioAvailable(userId, available);
            }
        });
    }

    /**
     * This callback and onRemoteUserEnterRoom are forwarded independently of each other. If the
     * SDK raises both for one user, the target receives both.
     */
    @Override
    public void onUserEnter(String userId) {
        super.onUserEnter(userId);
        InnerMainThreadUtil.postToMainThread(()->{
            if (target != null) {
                target.onUserEnter(userId);
            }
        });
    }

    @Override
    public void onUserExit(String userId, int reason) {
        super.onUserExit(userId, reason);
        InnerMainThreadUtil.postToMainThread(()->{
            if (target != null) {
                target.onUserExit(userId, reason);
            }
        });
    }

    @Override
    public void onUserSubStreamAvailable(String userId, boolean available) {
        super.onUserSubStreamAvailable(userId, available);
        InnerMainThreadUtil.postToMainThread(()->{
            if (target != null) {
                target.onUserSubStreamAvailable(userId, available);
            }
        });
    }

    @Override
    public void onUserVideoAvailable(String userId, boolean available) {
        super.onUserVideoAvailable(userId, available);
        InnerMainThreadUtil.postToMainThread(()->{
            if (target != null) {
                target.onUserVideoAvailable(userId, available);
            }
        });
    }

    /**
     * newWidth and newHeight are captured as a pair per call. A change from 640 by 360 to 1280 by
     * 720 therefore reaches the target as two tasks, each carrying matching dimensions.
     */
    @Override
    public void onUserVideoSizeChanged(String userId, int streamType, int newWidth, int newHeight) {
        super.onUserVideoSizeChanged(userId, streamType, newWidth, newHeight);
        InnerMainThreadUtil.postToMainThread(()->{
            if (target != null) {
                target.onUserVideoSizeChanged(userId, streamType, newWidth, newHeight);
            }
        });
    }

    /**
     * totalVolume is fixed at capture, but list is the SDK's ArrayList reference. The per-user
     * volumes the target reads are whatever the list holds when the task runs.
     */
    @Override
    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> list, int totalVolume) {
        super.onUserVoiceVolume(list, totalVolume);
        InnerMainThreadUtil.postToMainThread(()->{
            if (target != null) {
                target.onUserVoiceVolume(list, totalVolume);
            }
        });
    }

    /**
     * Warnings take the same path as errors: the base implementation runs first, then a posted
     * forward carries the shared extraInfo Bundle.
     */
    @Override
    public void onWarning(int warningCode, String warningMsg, Bundle extraInfo) {
        super.onWarning(warningCode, warningMsg, extraInfo);
        InnerMainThreadUtil.postToMainThread(()->{
            if (target != null) {
                target.onWarning(warningCode, warningMsg, extraInfo);
            }
        });
    }
}
