package com.talvavia.adbase.entity;

/**
 * One ad slot: adKey is the ad platform's app id, adPos the slot (code) id, tag names the slot in
 * the app and the server config, type is the slot kind (1 video, 2 interstitial, 3 custom).
 */
public class AdTypeConfig {

    /**
     * Replaces adKey/adPos from the server's slot list; applied when the server config arrives.
     */
    public interface DynamicProvider {
        void provide(AdTypeConfig adTypeConfig);
    }

    public static DynamicProvider dynamicAppidAppkeyProvider;

    public String tag;
    public String adKey;
    public String adPos;
    public int type;

    public AdTypeConfig(String adKey, String adPos, String tag, int type) {
        this.adKey = adKey;
        this.adPos = adPos;
        this.tag = tag;
        this.type = type;
    }

    public void applyDynamicConfig() {
        if (dynamicAppidAppkeyProvider != null) {
            dynamicAppidAppkeyProvider.provide(this);
        }
    }
}
