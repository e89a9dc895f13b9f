/*
 * Keeps in-memory timestamps per key to tell whether a key was marked within a time window.
 */
package com.talvavia.snake.cache;

import java.util.HashMap;

public class TimeMarkKV {
    private static final HashMap<String, Long> timeCache = new HashMap<String, Long>();

    public static long getTime(String key) {
        if (timeCache.containsKey(key)) {
            Long time = timeCache.get(key);
            if (time != null) {
                return time;
            }
        }
        return 0;
    }

    public static boolean isCached(String key, long expiresInMillis) {
        // A missing key counts as time 0, so it never counts as cached for a realistic window; a
        // key marked 5000 ms ago with a 10000 ms window gives true.
        return System.currentTimeMillis() - getTime(key) < expiresInMillis;
    }

    public static void markTime(String key) {
        timeCache.put(key, System.currentTimeMillis());
    }
}
