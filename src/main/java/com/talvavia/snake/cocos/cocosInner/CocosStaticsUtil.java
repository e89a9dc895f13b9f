/*
 * Bridges statistic calls from Cocos little games to the app's statistics helpers. onTrack takes a
 * full payload, converts its parameters and routes it by type. The other three methods read only
 * the event_id from a JSON string, for screen views and for timed events whose begin and end calls
 * share the same id. Errors are caught and turned into false, so a bad payload never throws into
 * the caller.
 */
package com.talvavia.snake.cocos.cocosInner;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.talvavia.snake.helper.statictics.AppStaticsUtil;
import com.talvavia.snake.helper.statictics.SensorDataUtil;
import com.talvavia.snake.helper.statictics.part.PerfStaticsUtil;
import com.talvavia.snake.helper.statictics.part.ScreenStaticsUtil;
import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.lib.util.string.StringUtil;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Statistics sent by the Cocos little games. The payloads have the same shape as Unity's
 * (event_id, optional param_dict and statistic_type: 2 sensor, 3 performance, else normal event).
 * Each call answers whether the event was sent.
 */
public class CocosStaticsUtil {

    public static boolean onTrack(JSONObject jsonObject) {
        try {
            if (jsonObject == null || !jsonObject.has("event_id")) {
                return false;
            }
            String eventId = jsonObject.getString("event_id");
            // Raw map filled by Gson: nested objects become maps, and JSON numbers become Double,
            // so 3 arrives as 3.0.
            HashMap params = new HashMap();
            if (jsonObject.has("param_dict")) {
                // The JSONObject value is re-serialised for Gson. A param_dict that is not an
                // object, such as an array, makes fromJson throw, and the call returns false.
                params = new Gson().fromJson(jsonObject.get("param_dict").toString(), HashMap.class);
            }
            // A missing or non-numeric statistic_type reads as 0, which routes the event to the
            // normal-event path.
            int statisticType = jsonObject.optInt("statistic_type", 0);
            HashMap<String, Object> realParams = new HashMap<>();
            // Gson returns null for the text "null", and the event is then sent without
            // parameters.
            if (params != null) {
                for (Object key : params.keySet()) {
                    Object obj = params.get(key);
                    if (obj instanceof String) {
                        obj = StringUtil.replacePointZero((String) obj);
                    }
                    // Keys are turned into strings. Only string values go through
                    // replacePointZero; numbers and nested values pass unchanged.
                    realParams.put(String.valueOf(key), obj);
                }
            }
            if (statisticType == 2) {
                AppStaticsUtil.sendToSensor(UtilConfig.getApplication(), eventId, realParams);
            } else if (statisticType == 3) {
                PerfStaticsUtil.onNormalEvent(eventId, realParams);
            } else {
                AppStaticsUtil.onNormalEvent(UtilConfig.getApplication(), eventId, realParams);
            }
            // true means the event was handed to a helper, not that it was delivered.
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean onTrackAppViewScreen(String data) {
        // Unparseable data or a missing event_id gives an empty id, so nothing is sent and the
        // call returns false.
        String eventId = getEventId(data);
        if (TextUtils.isEmpty(eventId)) {
            return false;
        }
        ScreenStaticsUtil.onNormalEvent(eventId, "");
        return true;
    }

    public static boolean onTrackEventStart(String data) {
        String eventId = getEventId(data);
        if (TextUtils.isEmpty(eventId)) {
            return false;
        }
        // Begin and end are matched by eventId, so the game must send the same id to
        // onTrackEventEnd.
        SensorDataUtil.getInstance().beginEvent(eventId);
        return true;
    }

    public static boolean onTrackEventEnd(String data) {
        String eventId = getEventId(data);
        if (TextUtils.isEmpty(eventId)) {
            return false;
        }
        SensorDataUtil.getInstance().endEvent(eventId);
        return true;
    }

    private static String getEventId(String data) {
        try {
            // A missing event_id falls back to "". Invalid JSON is caught and gives "" too.
            return new JSONObject(data).optString("event_id", "");
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }
}
