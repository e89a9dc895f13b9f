package com.talvavia.snake.config;

import java.util.Locale;

/**
 * App id and key the channel SDK of one channel (e.g. "ali", "xiaomi", "233") was registered with.
 * They come from the manifest meta-data SK_&lt;CHANNEL&gt;_APPID and SK_&lt;CHANNEL&gt;_APPKEY; a
 * missing entry reads as "".
 */
public final class SkConfig {

    private SkConfig() {
    }

    public static String getId(String channel) {
        return ManifestConfig.getMetaString("SK_" + channel.toUpperCase(Locale.US) + "_APPID");
    }

    public static String getKey(String channel) {
        return ManifestConfig.getMetaString("SK_" + channel.toUpperCase(Locale.US) + "_APPKEY");
    }
}
