/*
 * Generic builder for analytics events with string parameters, packed the same way as the update
 * events: parameters become a JSON object serialized under ext_data and tracked through
 * SensorDataUtil. onNormalEvent sends an event with no parameters.
 */
package com.talvavia.snake.helper.statictics.part;

import android.text.TextUtils;

import com.talvavia.snake.helper.statictics.SensorDataUtil;
import com.talvavia.snake.lib.crashlog.CrashLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BaseStaticsHelper {

    /**
     * 事件回调统计DefaultBuilder
     */
    public static class BaseEventBuilder {
        String eventId;
        HashMap<String, String> map = new HashMap<>();

        public void excute() {
            if(TextUtils.isEmpty(eventId)){
                return;
            }
            try{
                JSONObject infoJson = new JSONObject();
                if(map != null && !map.isEmpty()) {
                    for (Map.Entry<String, String> param : map.entrySet()) {
                        infoJson.put(param.getKey(), param.getValue());
                    }
                }

                JSONObject json = new JSONObject();
                json.put("ext_data", infoJson.toString());
                SensorDataUtil.getInstance().track(eventId, json);
            }catch (Throwable tr) {
                CrashLog.logException(tr);
            }
        }

        public BaseEventBuilder addParam(String name, String value) {
            map.put(name, value);
            return this;
        }

        public BaseEventBuilder eventId(String eventId) {
            this.eventId = eventId;
            return this;
        }

        /**
         * Replaces the builder's map with the caller's own object, so later addParam calls write
         * into it; after setMap(null), excute still sends "{}", but addParam would throw
         * NullPointerException.
         */
        public BaseEventBuilder setMap(HashMap<String, String> map) {
            this.map = map;
            return this;
        }
    }

    public static void onNormalEvent(String eventId) {
        // Tracks eventId with ext_data "{}"; a null or empty id sends nothing.
        new BaseEventBuilder().eventId(eventId).excute();
    }
}
