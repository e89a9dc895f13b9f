package com.talvavia.ad.utils;

import java.util.HashMap;

/**
 * Sends ad events with their data to the sink the app registered; dropped without one.
 */
public class StaticsUtil {

    public interface IEventSink {
        void onEvent(String eventId, HashMap<String, Object> eventData);
    }

    private static IEventSink sSink;

    public static void init(IEventSink sink) {
        sSink = sink;
    }

    public static void onEvent(String eventId, HashMap<String, Object> eventData) {
        if (sSink != null) {
            sSink.onEvent(eventId, eventData);
        }
    }
}
