/*
 * Base for endless-mode score reporters that keep the last score data frame in per-user key-value
 * storage, under the name each subclass returns. onReportFrameFromUnity stores the frame,
 * getReportData, getTrackerData and getTrackerEventId read it back, and clearReportData wipes it.
 * Subclasses turn the data into display rows and do the upload. Reads return null and writes are
 * skipped whenever OfflineGameConfig.isRecover() is false.
 */
package com.talvavia.snake.module.gameSingle.gameController.gameObjectManager.reporter;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.app.config.OfflineGameConfig;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.json.JsonParsing;
import com.talvavia.snake.storage.kv.KVStorageUtil;

import io.reactivex.rxjava3.core.Single;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 无尽模式上报数据
 */
public abstract class AbsEndlessReporter {

    protected static final String KEY_LENGTH = "length";
    protected static final String KEY_KILL = "kill";
    protected static final String EXTRA_DATA = "EXTRA_DATA";
    protected static final String EVENT_ID = "EVENT_ID";
    protected static final String TRACKER_DATA = "TRACKER_DATA";
    

    public abstract String getReportPrefName();
    
    public abstract String getTitle();

    public abstract String getContent();

    public abstract String getSuccessContent();

    @NonNull
    public abstract LinkedHashMap<String, String> getDisplayData();

    public abstract Single<JsonObject> report(Map<String, String> writeableData, String eventId, @Nullable Map<String, String> trackerMap);


    /**
     * 获取上次上报的数据
     */
    public Map<String, String> getReportData() {
        if (!OfflineGameConfig.isRecover()) {
            return null;
        }
        // Returns null when nothing is stored, when the stored string is empty, or when it does
        // not parse as a string-to-string map; parse errors are only printed.
        String data = KVStorageUtil.getUserKV(getReportPrefName()).get(EXTRA_DATA, "", String.class);
        if (!TextUtils.isEmpty(data)) {
            try {
                Type type = new TypeToken<Map<String, String>>() {}.getType();
                return GsonExt.get().fromJson(data, type);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * Same lookup as getReportData, but for the tracking parameters saved with the last frame.
     */
    @Nullable
    public Map<String, String> getTrackerData() {
        if (!OfflineGameConfig.isRecover()) {
            return null;
        }
        String data = KVStorageUtil.getUserKV(getReportPrefName()).get(TRACKER_DATA, "", String.class);
        if (!TextUtils.isEmpty(data)) {
            try {
                Type type = new TypeToken<Map<String, String>>() {}.getType();
                return GsonExt.get().fromJson(data, type);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    
    /**
     * Returns the stored event id, with an empty string passed as the default when none was saved.
     */
    public String getTrackerEventId() {
        if (!OfflineGameConfig.isRecover()) {
            return null;
        }
        return KVStorageUtil.getUserKV(getReportPrefName()).get(EVENT_ID, "", String.class);
    }

    public void onReportFrameFromUnity(JsonParsing parsing, String eventId, JsonParsing trackerParsing) {
        if (parsing == null || !OfflineGameConfig.isRecover()) {
            return;
        }
        JsonObject jsonObject = parsing.getData();
        if (jsonObject != null && !jsonObject.isEmpty()) {
            KVStorageUtil.getUserKV(getReportPrefName()).put(EXTRA_DATA, jsonObject.toString(), String.class);

            // Tracker data and event id are saved only together with a non-empty data frame, and
            // only when both are non-empty; otherwise the earlier ones stay.
            JsonObject trackerObj = trackerParsing.getData();
            if (!TextUtils.isEmpty(eventId) && trackerObj != null && !trackerObj.isEmpty()) {
                KVStorageUtil.getUserKV(getReportPrefName()).put(EVENT_ID, eventId, String.class);
                KVStorageUtil.getUserKV(getReportPrefName()).put(TRACKER_DATA, trackerObj.toString(), String.class);
            }
        }
    }

    /**
     * Clears the whole store named by getReportPrefName, including the data frame, event id and
     * tracker data.
     */
    public void clearReportData() {
        KVStorageUtil.getUserKV(getReportPrefName()).clear();
    }
}
