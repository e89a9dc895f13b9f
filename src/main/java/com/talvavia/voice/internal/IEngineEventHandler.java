/*
 * Declares the callbacks an engine raises toward the app: error reports, local and remote volume
 * levels, room connection changes, streams and users joining or leaving a room, and completion of
 * a push-channel switch. Room-level callbacks also carry an optional JSON object of extra engine
 * data.
 */
package com.talvavia.voice.internal;

import java.util.HashMap;

import org.json.JSONObject;

/** 音频引擎事件回调 */
public interface IEngineEventHandler {

    /** 返回错误描述 */
    void onDebugError(int errorCode, String funcName, String info);

    /** 自己publish流音量回调 */
    void onLocalSoundLevelUpdate(float soundLevel);

    /** 远端流音量回调，key 是 streamId */
    void onRemoteSoundLevelUpdate(HashMap<String, Float> soundLevelMap);

    /** 登录某房间完成(包含失败) */
    void onRoomConnected(String roomId, int errorCode, JSONObject extendedData);

    void onRoomConnecting(String roomId, int errorCode, JSONObject extendedData);

    /** 该房间连接断开 */
    void onRoomDisconnected(String roomId, int errorCode, JSONObject extendedData);

    /**
     * The second argument here is a stream id, not a user id as in the user callbacks below.
     */
    void onRoomStreamAdd(String roomId, String streamId, JSONObject extendedData);

    void onRoomStreamDelete(String roomId, String streamId, JSONObject extendedData);

    void onRoomUserAdd(String roomId, String userId, JSONObject extendedData);

    void onRoomUserDelete(String roomId, String userId, JSONObject extendedData);

    /** 提侧麦完成 */
    void onSwitchPushStreamChannel(String targetRoomId, int errorCode, JSONObject extendedData);

}
