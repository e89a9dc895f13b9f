/*
 * Collects parameters for a named event. execute(type) packs them into a JSONObject in one of
 * three layouts and passes it, with the event id, to the IReportAssembly track method. An event
 * with an empty id is never sent. Any failure while building or tracking is printed and swallowed,
 * so callers never see an exception.
 */
package com.talvavia.snake.report;

import android.text.TextUtils;

import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.report.IReportAssembly;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EventBuilder {

    public final static int SnakeServerType = 0x02;

    public final static int SnakePrefType = 0x03;

    public final static int SnakeSensorType = 0x04;


    public String eventId;
    public HashMap<String, Object> map = new HashMap<>();

    public EventBuilder(String eventId) {
        this.eventId = eventId;
    }


    public void execute(int type) {
        if (TextUtils.isEmpty(eventId)) {
            return;
        }

        try {
            JSONObject eventObj = new JSONObject();
            switch (type) {
                // Every value is turned into a string, and the whole object is nested as a JSON
                // string under ext_data. Example: {a=1} becomes {"ext_data":"{\"a\":\"1\"}"}.
                case SnakeServerType:
                    if (map != null && !map.isEmpty()) {
                        for (Map.Entry<String, Object> entry : map.entrySet()) {
                            eventObj.put(entry.getKey(), String.valueOf(entry.getValue()));
                        }
                    }

                    JSONObject serverType = new JSONObject();
                    serverType.put("ext_data", eventObj.toString());
                    AssemblyServer.get(IReportAssembly.class).track(eventId, serverType);
                    break;
                // Values keep their own types here. The nested ext_data string sits next to
                // event_type "3".
                case SnakePrefType:
                    if (map != null && !map.isEmpty()) {
                        for (Map.Entry<String, Object> entry : map.entrySet()) {
                            eventObj.put(entry.getKey(), entry.getValue());
                        }
                    }

                    JSONObject prefType = new JSONObject();
                    prefType.put("event_type", String.valueOf(SnakePrefType));
                    prefType.put("ext_data", eventObj.toString());
                    AssemblyServer.get(IReportAssembly.class).track(eventId, prefType);
                    break;
                // A flat layout. event_type "4" is put after the map entries, so it overwrites any
                // map key with the same name.
                case SnakeSensorType:
                    if (map != null && !map.isEmpty()) {
                        for (Map.Entry<String, Object> entry : map.entrySet()) {
                            eventObj.put(entry.getKey(), entry.getValue());
                        }
                    }

                    eventObj.put("event_type", String.valueOf(SnakeSensorType));
                    AssemblyServer.get(IReportAssembly.class).track(eventId, eventObj);
                    break;
                // An unknown type sends nothing.
                default:
                    break;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    // 业务方使用
    public EventBuilder setMap(HashMap<String, Object> map) {
        // The caller's map is kept by reference, so later addParam and addMap calls change it. A
        // later call to the Map<String,String> overload clears it. A HashMap<String,String>
        // argument resolves to that overload, not this one.
        this.map = map;
        return this;
    }

    public EventBuilder setMap(Map<String, String> map) {
        // The current map is cleared in place, which also empties any map supplied earlier through
        // the HashMap overload.
        this.map.clear();
        if (map != null) {
            this.map.putAll(map);
        }
        return this;
    }

    public EventBuilder addMap(Map<String, String> map) {
        if (map != null) {
            this.map.putAll(map);
        }
        return this;
    }

    public EventBuilder addParam(String key, Object param) {
        // An existing key is overwritten.
        this.map.put(key, param);
        return this;
    }


}
