package com.talvavia.snake.room.track;

/**
 * RealTime Voice SDK 时长统计
 */
public interface IVoiceSdkDurationTracker {

    /**
     * The KEY_* names are both the report parameters and the field names of each room entry in the
     * locally saved JSON.
     */
    String EVENT_ID = "VoiceDuration";
    String SDK_TRTC = "trtc";
    String SDK_ZEGO = "zego";
    String SDK_HUAWEI = "huawei";

    String KEY_CHANNEL = "channel";
    String KEY_EVENT_DURATION = "event_duration";
    String KEY_RID = "rid";

    /**
     * 记录加入
     *
     * @param channel SDK 类型
     * @param rid     房间 id
     */
    void recordJoinRoom(String channel, String rid);

    /**
     * 记录离开
     *
     * @param channel SDK 类型
     * @param rid     房间 id
     */
    void recordLeaveRoom(String channel, String rid);

}
