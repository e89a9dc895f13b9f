/*
 * Keeps the application instance in a static field for library-wide lookup. init stores it, and
 * getApp returns null until init has run.
 */
package com.talvavia.download.core.utils;

import android.app.Application;

/**
 * description：自定义工具类快速初始化
 */

public final class InnerUtils {
    private static Application sApp;

    public static void init(Application app) {
        if (null == sApp) {
            sApp = app;
            return;
        }

        if (sApp.equals(app)) {
            return;
        }
        // A different app replaces the stored one, and a null app clears it.
        sApp = app;
    }

    public static Application getApp() {
        return sApp;
    }
}
