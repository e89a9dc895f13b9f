package com.talvavia.framework;

/**
 * Debug switch of the ad libraries, set from ADConfig.setDebug.
 */
public class ADBaseUtil {
    private static boolean sDebug = true;

    public static void init(boolean isDebug) {
        sDebug = isDebug;
    }

    public static boolean isDebug() {
        return sDebug;
    }
}
