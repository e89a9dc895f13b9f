/*
 * Gives a logging-only implementation of the engine callback interface. Each room, stream, user,
 * error and push-switch callback forwards its arguments to VLog.i under one tag, and the two
 * sound-level callbacks do nothing. VLog drops every call unless its debug flag is on, so none of
 * these methods has any visible effect in a non-debug run. A subclass can override just the
 * callbacks it cares about and keep the logging for the rest.
 */
package com.talvavia.voice.internal;

import java.util.HashMap;

import org.json.JSONObject;

public class EngineEventHandlerAdapter implements IEngineEventHandler {
    private final static String TAG = "EngineEventHandlerAdapter";

    @Override
    public void onDebugError(int errorCode, String funcName, String info) {
        VLog.i(TAG, "onDebugError: errorCode=%d, funcName=%s, info=%s", errorCode, funcName, info);
    }

    /**
     * Empty, so sound-level updates are neither logged nor kept; a subclass must override this to
     * observe them.
     */
    @Override
    public void onLocalSoundLevelUpdate(float soundLevel) {

    }

    @Override
    public void onRemoteSoundLevelUpdate(HashMap<String, Float> soundLevelMap) {

    }

    @Override
    public void onRoomConnected(String roomId, int errorCode, JSONObject extendedData) {
        VLog.i(TAG, "onRoomConnected: roomId=%s, errorCode=%d, extendedData=%s", roomId, errorCode, extendedData);
    }

    @Override
    public void onRoomConnecting(String roomId, int errorCode, JSONObject extendedData) {
        VLog.i(TAG, "onRoomConnecting: roomId=%s, errorCode=%d, extendedData=%s", roomId, errorCode, extendedData);
    }

    @Override
    public void onRoomDisconnected(String roomId, int errorCode, JSONObject extendedData) {
        VLog.i(TAG, "onRoomDisconnected: roomId=%s, errorCode=%d, extendedData=%s", roomId, errorCode, extendedData);
    }

    @Override
    public void onRoomStreamAdd(String roomId, String userId, JSONObject extendedData) {
        // The second argument is logged under the label streamUserId, although the interface
        // declares it as streamId; the value is whatever the engine passes there.
        VLog.i(TAG, "onRoomStreamAdd: roomId=%s, streamUserId=%s, extendedData=%s", roomId, userId, extendedData);
    }

    @Override
    public void onRoomStreamDelete(String roomId, String userId, JSONObject extendedData) {
        VLog.i(TAG, "onRoomStreamDelete: roomId=%s, streamUserId=%s, extendedData=%s", roomId, userId, extendedData);
    }

    @Override
    public void onRoomUserAdd(String roomId, String userId, JSONObject extendedData) {
        VLog.i(TAG, "onRoomUserAdd: roomId=%s, userId=%s, extendedData=%s", roomId, userId, extendedData);
    }

    @Override
    public void onRoomUserDelete(String roomId, String userId, JSONObject extendedData) {
        VLog.i(TAG, "onRoomUserDelete: roomId=%s, userId=%s, extendedData=%s", roomId, userId, extendedData);
    }

    @Override
    public void onSwitchPushStreamChannel(String targetRoomId, int errorCode, JSONObject extendedData) {
        VLog.i(TAG, "onSwitchPushStreamChannel: targetRoomId=%s, errorCode=%d, extendedData=%s", targetRoomId, errorCode, extendedData);
    }
}
