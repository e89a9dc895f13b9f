/*
 * Forwards analytics requests with numeric IDs 5, 100002, 100003 and 100004 to the app's
 * statistics helpers. Each handler reads event_id from the JSON payload and does nothing when it
 * is absent. Any exception is printed and swallowed, so a bad payload never reaches the caller.
 * Every handler returns an empty string.
 */
package com.talvavia.snake.unity.dispatcher;

import com.google.gson.Gson;
import com.talvavia.snake.helper.statictics.AppStaticsUtil;
import com.talvavia.snake.helper.statictics.SensorDataUtil;
import com.talvavia.snake.helper.statictics.part.PerfStaticsUtil;
import com.talvavia.snake.helper.statictics.part.ScreenStaticsUtil;
import com.talvavia.snake.json.JsonParsing;
import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.lib.util.string.StringUtil;

import java.util.HashMap;

public class UnityStaticsDispatcher extends IEventDispatcher {

    public UnityStaticsDispatcher() {
        registerEvent(5, (eventId, data) -> {
            onUnityStatistics(data);
            return "";
        });

        registerEvent(100002, (eventId, data) -> {
            onViewScreen(data);
            return "";
        });

        registerEvent(100003, (eventId, data) -> {
            onEventStart(data);
            return "";
        });

        registerEvent(100004, (eventId, data) -> {
            onEventEnd(data);
            return "";
        });
    }


    /**
     * Begin and end are paired only through event_id, which is passed to SensorDataUtil; no timing
     * state is kept here.
     */
    private static void onEventEnd(JsonParsing data) {
        try {
            if (data.has("event_id")) {
                String eventId = data.get("event_id", "");
                SensorDataUtil.getInstance().endEvent(eventId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void onEventStart(JsonParsing data) {
        try {
            if (data.has("event_id")) {
                String eventId = data.get("event_id", "");
                SensorDataUtil.getInstance().beginEvent(eventId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void onUnityStatistics(JsonParsing jsonParsing) {
        try {
            if (jsonParsing.has("event_id")) {
                String eventID = jsonParsing.get("event_id", "");
                HashMap params = new HashMap();
                if (jsonParsing.has("param_dict")) {
                    Gson gson = new Gson();
                    // param_dict is parsed into a raw HashMap, so with Gson's default handling
                    // JSON numbers become Double and nested objects become maps.
                    params = gson.fromJson(jsonParsing.get("param_dict"), HashMap.class);
                }

                // A missing statistic_type stays 0 and so falls through to the default branch
                // below.
                int statisticType = 0;
                if(jsonParsing.has("statistic_type")){
                    statisticType = jsonParsing.get("statistic_type", 0);
                }

                // Keys are turned into strings and string values go through
                // StringUtil.replacePointZero; all other values are copied unchanged.
                HashMap<String, Object> realParams = new HashMap<>();
                for (Object key : params.keySet()) {
                    Object obj = params.get(key);
                    if (obj instanceof String) {
                        obj = StringUtil.replacePointZero((String) obj);
                    }
                    realParams.put( String.valueOf(key),obj);
                }

                // statistic_type picks the destination: 2 goes to sendToSensor, 3 goes to
                // PerfStaticsUtil, and any other value, including 0, goes to
                // AppStaticsUtil.onNormalEvent.
                if (statisticType == 2) {
                    AppStaticsUtil.sendToSensor(UtilConfig.getApplication(), eventID, realParams);
                } else if (statisticType == 3) {
                    PerfStaticsUtil.onNormalEvent(eventID, realParams);
                } else {
                    AppStaticsUtil.onNormalEvent(UtilConfig.getApplication(), eventID, realParams);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void onViewScreen(JsonParsing jsonParsing) {
        try {
            if (jsonParsing.has("event_id")) {
                String eventID = jsonParsing.get("event_id", "");
                // Screen views carry only the event ID; the second argument is always an empty
                // string.
                ScreenStaticsUtil.onNormalEvent(eventID, "");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
