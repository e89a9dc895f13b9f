/*
 * Static facade that forwards result-path reads and writes to one registered IClipService; until
 * one is registered, reads return an empty string and writes are dropped.
 */
package com.talvavia.lib.clip.service;

public class ClipLibUtil {

    private static IClipService iClipService;

    public static String getResultPath() {
        if (iClipService != null) {
            return iClipService.getResultPath();
        }
        return "";
    }

    public static void setResultPath(String path) {
        if (iClipService != null) {
            iClipService.setResultPath(path);
        }
    }

    public static void registerIClipService(IClipService clipService) {
        iClipService = clipService;
    }
}
