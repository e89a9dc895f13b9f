/*
 * Logs method timings to the Android verbose log under the tag "method": traceStart and traceEnd
 * time one interval, while the average pair sums intervals per name and logs their mean every 30
 * calls. All state lives in static maps keyed by the caller's name.
 */
package com.talvavia.snake.agame.game.util;

import android.util.Log;

import java.util.HashMap;

public class AMethodUtil {

    private static HashMap<String, Long> methodMap = new HashMap<String, Long>();

    private static HashMap<String, Long> traceAverageTime = new HashMap<String, Long>();
    private static HashMap<String, Long> traceAverageLastTime = new HashMap<String, Long>();
    private static HashMap<String, Integer> traceAverageCall = new HashMap<String, Integer>();

    public static void traceStart(String method) {
        methodMap.put(method, System.nanoTime());
    }

    public static void traceEnd(String method) {
        // Needs an earlier traceStart with the same name, since a missing entry cannot be unboxed
        // to long; dividing nanoseconds by 1E06 gives milliseconds.
        long startTime = methodMap.get(method);
        long endTime = System.nanoTime();
        double time = (endTime - startTime) / 1E06;

        Log.v("method", "trace " + method + "  cost " + time + "ms");
    }


    public static void traceAverageStart(String method) {
        traceAverageLastTime.put(method, System.nanoTime());
    }

    public static void traceAverageEnd(String method) {
        long curTime = System.nanoTime();
        // Without a recorded start the interval counts as zero, but the call is still counted.
        long lastTime = traceAverageLastTime.get(method) == null ? curTime : traceAverageLastTime.get(method);
        long diffTime = curTime - lastTime;
        long time = diffTime + (traceAverageTime.get(method) == null ? 0 : traceAverageTime.get(method));
        int callTimes = traceAverageCall.get(method) == null ? 0 : traceAverageCall.get(method);
        callTimes++;
        // On the 30th call the summed time is divided by 30 and logged, then sum and count both
        // restart at zero.
        if (callTimes >= 30) {
            Log.v("method", "trace " + method + "  30 times average cost " + (time / 30) / 1E06 + "ms");
            callTimes = 0;
            time = 0;
        }
        traceAverageCall.put(method, callTimes);
        traceAverageTime.put(method, time);
    }
}
