/* Stand-in for Tencent TRTC (com.tencent.trtc / com.tencent.liteav), which is not available: it joins no real room and plays no music; only the members the app calls. */
package com.tencent.trtc;

import android.os.Bundle;

import java.util.ArrayList;

/** Room and media events; every method does nothing unless overridden. */
public abstract class TRTCCloudListener {
    public void onAudioEffectFinished(int effectId, int code) {
    }

    public void onAudioRouteChanged(int newRoute, int oldRoute) {
    }

    public void onCameraDidReady() {
    }

    public void onCdnStreamStateChanged(String cdnUrl, int status, int code, String msg, Bundle info) {
    }

    public void onConnectOtherRoom(String userId, int errorCode, String errorMsg) {
    }

    public void onConnectionLost() {
    }

    public void onConnectionRecovery() {
    }

    public void onDisConnectOtherRoom(int errCode, String errMsg) {
    }

    /**
     * TRTCCloud in these stubs only ever passes its negative ERROR_NO_SERVICE here, so entering a
     * room always reads as failed. The real SDK passes the join time in milliseconds when entry
     * succeeds.
     */
    public void onEnterRoom(long timeCost) {
    }

    public void onError(int errCode, String errMsg, Bundle extraInfo) {
    }

    public void onExitRoom(int reason) {
    }

    public void onFirstAudioFrame(String userId) {
    }

    public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
    }

    public void onLocalRecordBegin(int errCode, String storagePath) {
    }

    public void onLocalRecordComplete(int errCode, String storagePath) {
    }

    public void onLocalRecording(long duration, String storagePath) {
    }

    public void onMicDidReady() {
    }

    public void onMissCustomCmdMsg(String userId, int cmdID, int errCode, int missed) {
    }

    public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {
    }

    public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {
    }

    public void onRecvSEIMsg(String userId, byte[] message) {
    }

    public void onRemoteUserEnterRoom(String userId) {
    }

    public void onRemoteUserLeaveRoom(String userId, int reason) {
    }

    public void onRemoteVideoStatusUpdated(String userId, int streamType, int streamStatus, int reason, Bundle extraInfo) {
    }

    public void onScreenCapturePaused() {
    }

    public void onScreenCaptureResumed() {
    }

    public void onScreenCaptureStarted() {
    }

    public void onScreenCaptureStopped(int reason) {
    }

    public void onSendFirstLocalAudioFrame() {
    }

    public void onSendFirstLocalVideoFrame(int streamType) {
    }

    public void onSetMixTranscodingConfig(int errCode, String errMsg) {
    }

    public void onSpeedTest(TRTCCloudDef.TRTCSpeedTestResult trtcSpeedTestResult, int currentResultIndex, int finishedCount) {
    }

    public void onSpeedTestResult(TRTCCloudDef.TRTCSpeedTestResult trtcSpeedTestResult) {
    }

    public void onStartPublishCDNStream(int errCode, String errMsg) {
    }

    public void onStartPublishMediaStream(String taskId, int errCode, String errMsg, Bundle extraInfo) {
    }

    public void onStartPublishing(int errCode, String errMsg) {
    }

    public void onStatistics(TRTCStatistics trtcStatistics) {
    }

    public void onStopPublishCDNStream(int errCode, String errMsg) {
    }

    public void onStopPublishMediaStream(String taskId, int errCode, String errMsg, Bundle extraInfo) {
    }

    public void onStopPublishing(int errCode, String errMsg) {
    }

    public void onSwitchRole(int errCode, String errMsg) {
    }

    public void onSwitchRoom(int errCode, String errMsg) {
    }

    public void onTryToReconnect() {
    }

    public void onUpdatePublishMediaStream(String taskId, int errCode, String errMsg, Bundle extraInfo) {
    }

    public void onUserAudioAvailable(String userId, boolean available) {
    }

    public void onUserEnter(String userId) {
    }

    public void onUserExit(String userId, int reason) {
    }

    public void onUserSubStreamAvailable(String userId, boolean available) {
    }

    public void onUserVideoAvailable(String userId, boolean available) {
    }

    public void onUserVideoSizeChanged(String userId, int streamType, int newWidth, int newHeight) {
    }

    /**
     * The stub TRTCCloud never calls this, even after enableAudioVolumeEvaluation. The real SDK
     * reports volumes at the interval set there.
     */
    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> list, int totalVolume) {
    }

    public void onWarning(int warningCode, String warningMsg, Bundle extraInfo) {
    }
}
