/*
 * Wraps the Sensors Data SDK's shared instance in a lazily created singleton whose construction
 * registers super properties. Track, timer and flush calls go straight to the SDK.
 * setBaseEventProperties can be called again later to register fresh values.
 */
package com.talvavia.snake.helper.statictics;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.talvavia.snake.lib.absys.ABSys;
import com.talvavia.snake.lib.crashlog.CrashLog;
import com.talvavia.snake.lib.util.framework.PacketUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Sends analytics events through the Sensors Data SDK. Creating the instance registers the base
 * properties sent with every event.
 */
public class SensorDataUtil {

    private static volatile SensorDataUtil sInstance;

    public static SensorDataUtil getInstance() {
        // Double-checked locking on the volatile field ensures the constructor, and so the first
        // property registration, runs once.
        if (sInstance == null) {
            synchronized (SensorDataUtil.class) {
                if (sInstance == null) {
                    sInstance = new SensorDataUtil();
                }
            }
        }
        return sInstance;
    }

    private SensorDataUtil() {
        setBaseEventProperties();
    }

    /**
     * Channel, app version and the current AB test groups go with every event.
     */
    public void setBaseEventProperties() {
        // A failure while building or registering the properties is logged to CrashLog and not
        // thrown, so getInstance still returns an instance.
        try {
            JSONObject properties = new JSONObject();
            properties.put("channel", PacketUtil.getChannel());
            properties.put("app_version", PacketUtil.getVersionName());
            ArrayList<String> groups = ABSys.abTestGroup;
            // AB groups are read at call time, so calling again after they change registers the
            // current list; a null list becomes an empty array.
            properties.put("ab_test_group", groups == null ? new JSONArray() : new JSONArray(groups));
            SensorsDataAPI.sharedInstance().registerSuperProperties(properties);
        } catch (Throwable e) {
            CrashLog.logException(e);
        }
    }

    public void track(String eventName, JSONObject properties) {
        SensorsDataAPI.sharedInstance().track(eventName, properties);
    }

    public void beginEvent(String eventName) {
        SensorsDataAPI.sharedInstance().trackTimerStart(eventName);
    }

    /**
     * Ends the timer that beginEvent started under the same event name.
     */
    public void endEvent(String eventName) {
        SensorsDataAPI.sharedInstance().trackTimerEnd(eventName);
    }

    public void flush() {
        SensorsDataAPI.sharedInstance().flush();
    }
}
