/*
 * Defines the abstract contract each RTC backend implements: engine lifecycle, main-room and
 * sub-room login, pushing and pulling audio streams, sound-level monitoring, moving the push
 * stream to another room, room extra info and media players. The only concrete logic is debug
 * handling. setDebug stores the flag on the instance and also sets the static VLog switch, and
 * setVLogImpl replaces the static VLog sink, so both affect every VLog user in the process.
 * Results come back through IEngineEventHandler and the callback interfaces declared here.
 */
package com.talvavia.voice.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.voice.internal.media.IMediaPlayer;

import org.json.JSONObject;

/** 支持多种sdk业务拓展 */
public abstract class VoiceEngine {
    protected boolean isDebug = false;

    public void setDebug(boolean debug) {
        isDebug = debug;
        // VLog's flag is static, so turning debug off on one engine also silences logging for
        // every other engine and adapter.
        VLog.setDebug(debug);
    }

    public boolean isDebug() {
        return isDebug;
    }

    public void setVLogImpl(VLog.ILog iLog) {
        VLog.setVLogImp(iLog);
    }

    public abstract int getSdkType();

    public abstract boolean isEngineInit();

    /**
     * The handler passed here receives the engine callbacks; setEngineEventHandler can replace it
     * later.
     */
    public abstract void initializeEngine(VoiceEngineConfig config, IEngineEventHandler eventHandler);

    public abstract void destroyEngine(@Nullable VoiceEngine.IEngineDestroyCallback engineDestroyCallback);

    public abstract void setEngineEventHandler(IEngineEventHandler engineEventHandler);

    public abstract void setRoomStreamAdapter(IRoomStreamAdapter roomStreamAdapter);

    /**
     * 登录主房间。多个参数需用唯一对象包裹，规范参数统一化，方便调试和更新参数时改造。
     */
    public abstract void loginRoom(VoiceParams params);

    /** 登录子房间 */
    public abstract void loginSubRoom(VoiceParams params);

    public abstract void logoutRoom(String roomId);

    public abstract void logoutSubRoom(String roomId);

    public abstract void startPushStream(@Nullable JSONObject extInfo);

    /** 子房间推流 */
    public abstract void startPushSubStream(@Nullable JSONObject extInfo);

    public abstract void stopPushStream();

    /** 停止子房间推流 */
    public abstract void stopPushSubStream();

    public abstract void startPullStream(String streamId, @Nullable JSONObject extInfo);

    /** 子房间拉流 */
    public abstract void startPullSubStream(String streamId, @Nullable JSONObject extInfo);

    public abstract void stopPullStream(String streamId);

    /** 停止子房间拉流 */
    public abstract void stopPullSubStream(String streamId);

    /** 开启音量回调并设置间隔值 */
    public abstract void startSoundLevelMonitor(int interval);

    /** 开启子房间音量回调并设置间隔值 */
    public abstract void startSubSoundLevelMonitor(int interval);

    public abstract void stopSoundLevelMonitor();

    public abstract void stopSubSoundLevelMonitor();

    /** 切换推流的 房间 和 streamId */
    public abstract void switchPushStreamChannel(String targetRoomId, String targetStreamId, @Nullable JSONObject extInfo);

    public abstract void setRoomExtraInfo(String roomId, JSONObject extraInfo, @Nullable OnResultCallback callback);

    /** 创建音频播放器 */
    @NonNull
    public abstract IMediaPlayer createMediaPlayer(JSONObject playerGrade);

    /**
     * 关闭音频播放器
     */
    public abstract void destroyMediaPlayer(@NonNull IMediaPlayer mediaPlayer);

    /** 引擎销毁完成回调 */
    public interface IEngineDestroyCallback {

        void onComplete();

    }

    /**
     * 由房间id和用户id得到streamId
     */
    public interface IRoomStreamAdapter {
        /**
         * RoomStreamAdapter implements this by joining the room id and user id with an underscore.
         */
        String getStreamId(String roomId, String userId);
    }

    public interface OnResultCallback {
        /** 设置结果回调 */
        void onResult(int errorCode);
    }
}
