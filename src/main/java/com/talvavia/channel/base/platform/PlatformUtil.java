package com.talvavia.channel.base.platform;

import android.content.Context;

import com.talvavia.channel.base.platform.platformBase.PlatformBase;

import java.util.HashMap;

/**
 * Entry to the configured channels: init keeps the channel set, on(name) returns one channel
 * (null when that channel is not configured).
 */
public class PlatformUtil {
    private static Context sContext;
    private static final HashMap<String, PlatformBase> sPlatforms = new HashMap<>();

    public static synchronized void init(Context context, PlatformsConfigBase config) {
        sContext = context == null ? null : context.getApplicationContext();
        sPlatforms.clear();
        if (config != null && config.platforms != null) {
            sPlatforms.putAll(config.platforms);
        }
    }

    public static synchronized PlatformBase on(String name) {
        return sPlatforms.get(name);
    }

    public static Context getContext() {
        return sContext;
    }
}
