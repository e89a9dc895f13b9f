/*
 * Keeps process-wide settings in static fields. initUtilConfig must run before getApplication
 * returns anything but null, and IMG_BASE_FOLDER stays null until setImageBasePath is called.
 */
package com.talvavia.snake.lib.util;

import android.app.Application;

public class UtilConfig {
    public static boolean DEBUG;
    public static String IMG_BASE_FOLDER;

    private static Application application;

    public static void initUtilConfig(Application app, boolean isDebug) {
        application = app;
        DEBUG = isDebug;
    }

    public static Application getApplication() {
        return application;
    }

    public static void setImageBasePath(String path) {
        IMG_BASE_FOLDER = path;
    }
}
