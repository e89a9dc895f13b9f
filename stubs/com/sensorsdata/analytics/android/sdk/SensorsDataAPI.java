// Stand-in for the Sensors Data analytics SDK (com.sensorsdata.analytics.android.sdk.SensorsDataAPI).
// No events leave the device: every call is only written to the log.
package com.sensorsdata.analytics.android.sdk;

import android.util.Log;

import org.json.JSONObject;

public class SensorsDataAPI {

    private static final String TAG = "SensorsDataStandIn";
    private static final SensorsDataAPI INSTANCE = new SensorsDataAPI();

    public static SensorsDataAPI sharedInstance() {
        return INSTANCE;
    }

    public void track(String eventName, JSONObject properties) {
        Log.d(TAG, "track " + eventName + " " + properties);
    }

    public void trackTimerStart(String eventName) {
        Log.d(TAG, "trackTimerStart " + eventName);
    }

    public void trackTimerEnd(String eventName) {
        Log.d(TAG, "trackTimerEnd " + eventName);
    }

    public void trackViewScreen(String url, JSONObject properties) {
        Log.d(TAG, "trackViewScreen " + url + " " + properties);
    }

    public void registerSuperProperties(JSONObject superProperties) {
        Log.d(TAG, "registerSuperProperties " + superProperties);
    }

    public void login(String loginId) {
        Log.d(TAG, "login " + loginId);
    }

    /**
     * Empty here, while the real Sensors Data SDK's flush uploads its queued events to the server
     * at once.
     */
    public void flush() {
    }
}
