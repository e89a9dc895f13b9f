/*
 * Compile-time constants for the ad app id and each slot id, one per older and newer slot kind:
 * video, interstitial, custom and native interstitial.
 */
package com.talvavia.snake.module.advertisement;

public class ADKeyConfig {

    /**
     * 广告 appId
     */
    public static final String APP_ID = "YOUR_AD_APP_ID";

    /**
     * 广告位id
     */
    public static final String NGA_VIDEO_ID = "YOUR_NGA_VIDEO_ID";
    public static final String NGA_INSTER_ID = "YOUR_NGA_INSTER_ID";
    public static final String NGA_CUSTOM_ID = "YOUR_NGA_CUSTOM_ID";
    public static final String NGA_NATIVE_INSTER_ID = "YOUR_NGA_NATIVE_INSTER_ID";
    public static final String NEW_NGA_CUSTOM_ID = "YOUR_NEW_NGA_CUSTOM_ID";
    public static final String NEW_NGA_VIDEO_ID = "YOUR_NEW_NGA_VIDEO_ID";
    public static final String NEW_NGA_INTER_ID = "YOUR_NEW_NGA_INTER_ID";

}
