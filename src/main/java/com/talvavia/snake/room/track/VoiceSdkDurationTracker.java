/*
 * Measures how long each voice room stays joined and reports that time, in seconds, as an
 * analytics event. Joining stores the room's SDK channel and a server-corrected start time, then
 * restarts a one-minute timer that writes every joined room's running duration to key-value
 * storage. Leaving reports the duration and drops the room from memory and storage. The stored
 * snapshot lets checkTrackLastDuration report durations left by a session that ended without a
 * leave call, then wipe both maps and the stored value. Both maps are touched under the class
 * lock, which every instance shares.
 */
package com.talvavia.snake.room.track;

import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.net.ServerTimeHelper;
import com.talvavia.snake.report.EventBuilder;
import com.talvavia.snake.storage.kv.KVStorageUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * RealTime Voice SDK 时长统计实现
 */
public class VoiceSdkDurationTracker implements IVoiceSdkDurationTracker {

    private static final String TAG = "VoiceSdkDurationTracker";

    /**
     * Joined rooms keyed by room id; each value holds the channel and the join time in
     * server-corrected milliseconds.
     */
    private final Map<String, Pair<String, Long>> mJoinedRooms;

    /**
     * Latest snapshot per room id, as the JSON object written under the key
     * "VoiceSdkConnectedTime"; an entry stays until its room is left or the cache is cleared.
     */
    private final Map<String, JsonObject> mTrackRooms;

    /**
     * One timer serves all joined rooms; it is replaced on each join and cancelled once the last
     * room is left.
     */
    private Timer mTimer;

    // 上报时长
    private void startTrack(String channel, String rid, long eventDuration) {
        LogUtils.i(TAG, "startTrack, channel=" + channel + ", rid=" + rid + ", eventDuration=" + eventDuration);
        // A zero or negative duration, such as a leave within the first second, sends no event.
        if (eventDuration > 0) {
            new EventBuilder(EVENT_ID)
                    .addParam(KEY_CHANNEL, channel)
                    .addParam(KEY_RID, rid)
                    .addParam(KEY_EVENT_DURATION, eventDuration)
                    .execute(4);
        }
    }

    /**
     * 补报本地保存的、尚未上报的时长，并清空缓存
     */
    public void checkTrackLastDuration() {
        LogUtils.i(TAG, "checkTrackLastDuration");
        String json = KVStorageUtil.getData("VoiceSdkConnectedTime", "");
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JsonObject jsonObject = GsonExt.parse(json, TypeToken.get(JsonObject.class));
            if (jsonObject != null && jsonObject.size() > 0) {
                // Each stored entry must be an object with channel, rid and event_duration; a
                // missing field or other value type throws, and the catch then skips the remaining
                // entries and the clearing below.
                for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                    JsonObject value = (JsonObject) entry.getValue();
                    String channel = value.get(KEY_CHANNEL).getAsString();
                    String rid = value.get(KEY_RID).getAsString();
                    long eventDuration = value.get(KEY_EVENT_DURATION).getAsLong();
                    // 上报
                    startTrack(channel, rid, eventDuration);
                }
            }
            // 清空
            synchronized (VoiceSdkDurationTracker.class) {
                mJoinedRooms.clear();
                mTrackRooms.clear();
            }
            // An empty string makes the next call return at the isEmpty check.
            KVStorageUtil.saveData("VoiceSdkConnectedTime", "");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void recordJoinRoom(String channel, String rid) {
        LogUtils.i(TAG, "recordJoinRoom, channel=" + channel + ", roomId=" + rid);
        // Joining a room that is already joined first reports and closes the earlier session, so
        // the new start time begins a fresh one.
        if (mJoinedRooms.containsKey(rid)) {
            recordLeaveRoom(channel, rid);
        }
        synchronized (VoiceSdkDurationTracker.class) {
            mJoinedRooms.put(rid, new Pair<>(channel, ServerTimeHelper.getCorrectTime()));
        }
        // Cancelling first keeps a single snapshot task; since the new task starts at delay 0,
        // every join also writes a snapshot at once.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (VoiceSdkDurationTracker.class) {
                    Iterator<Map.Entry<String, Pair<String, Long>>> iterator = mJoinedRooms.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, Pair<String, Long>> next = iterator.next();
                        String key = next.getKey();
                        Pair<String, Long> pair = next.getValue();
                        String channel = pair.first;
                        Long startTime = pair.second;
                        long eventDuration = 0;
                        if (startTime != null) {
                            // Durations are truncated to whole seconds: a start 125,900 ms ago
                            // gives 125.
                            eventDuration = (ServerTimeHelper.getCorrectTime() - startTime) / 1000;
                        }
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty(KEY_CHANNEL, channel);
                        jsonObject.addProperty(KEY_RID, key);
                        jsonObject.addProperty(KEY_EVENT_DURATION, eventDuration);
                        // Each run replaces a room's earlier snapshot, so storage keeps only the
                        // latest duration per room.
                        mTrackRooms.put(key, jsonObject);
                    }
                    // With no joined rooms nothing is written, so the stored value stays as it
                    // was.
                    if (mTrackRooms.size() > 0) {
                        String json = GsonExt.get().toJson(mTrackRooms);
                        KVStorageUtil.saveData("VoiceSdkConnectedTime", json);
                        LogUtils.i(TAG, "recordJoinRoom, schedule=" + json);
                    }
                }
            }
        }, 0, 60 * 1000);
    }

    @Override
    public void recordLeaveRoom(String channel, String rid) {
        LogUtils.i(TAG, "recordLeaveRoom, channel=" + channel + ", roomId=" + rid);
        // An empty channel or room id returns before any state changes, so the room stays joined
        // and keeps being snapshotted.
        if (TextUtils.isEmpty(channel) || TextUtils.isEmpty(rid)) {
            return;
        }
        synchronized (VoiceSdkDurationTracker.class) {
            // 上报时长
            Pair<String, Long> roomInfo = mJoinedRooms.get(rid);
            if (roomInfo != null && roomInfo.second != null) {
                // The event uses the channel stored at join time, not the channel argument.
                long eventDuration = (ServerTimeHelper.getCorrectTime() - roomInfo.second) / 1000;
                startTrack(roomInfo.first, rid, eventDuration);
            }
            // 删除加入缓存，定时器缓存 和 本地磁盘数据
            mJoinedRooms.remove(rid);
            // Storage is rewritten right after without this room, so a later
            // checkTrackLastDuration does not report it again; with no rooms left it holds an
            // empty JSON object, which that method passes over.
            mTrackRooms.remove(rid);
            // 保存到本地
            KVStorageUtil.saveData("VoiceSdkConnectedTime", GsonExt.get().toJson(mTrackRooms));
            // 如果全部退出，停止定时器
            if (mJoinedRooms.isEmpty() && mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
        }
    }


    /**
     * Directly built instances share the storage key and class lock with the singleton but keep
     * their own maps and timer.
     */
    public VoiceSdkDurationTracker() {
        mJoinedRooms = new HashMap<>();
        mTrackRooms = new HashMap<>();
    }

    /**
     * The holder class builds the singleton only when getInstance first runs, and class
     * initialization makes that happen once.
     */
    private final static class SingleHolder {
        private static final VoiceSdkDurationTracker INSTANCE = new VoiceSdkDurationTracker();
    }

    public static VoiceSdkDurationTracker getInstance() {
        return SingleHolder.INSTANCE;
    }

}
