/* Stand-in for the HMS base library's resource loader (com.huawei.hms.utils), which is not available; only what the app touches (its two static fields, set by reflection). */
package com.huawei.hms.utils;

import android.content.Context;

public class ResourceLoaderUtil {
    private static Context a;
    private static String b;

    public static Context getContext() {
        return a;
    }

    public static String getPackageName() {
        return b;
    }
}
