package com.talvavia.channel.base.platform.platformBase;

/**
 * Keys of one sign-in channel: the channel's app id and app key, plus an optional extra key.
 */
public class PlatformConfig {
    public String appId;
    public String appKey;
    public String appKeyExtra;

    public PlatformConfig() {
    }

    public PlatformConfig(String appId) {
        this.appId = appId;
    }

    public PlatformConfig(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public void setAppKeyExtra(String appKeyExtra) {
        this.appKeyExtra = appKeyExtra;
    }
}
