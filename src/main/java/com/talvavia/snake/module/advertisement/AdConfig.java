/*
 * Contract for an ad setup: its platform name, which ad kinds and popup it needs, and a factory
 * for the show callback for a given activity, ad type and origin.
 */
package com.talvavia.snake.module.advertisement;

import android.app.Activity;

import com.talvavia.ad.base.IAdShowCallback;

import java.util.HashMap;

public interface AdConfig {
    boolean isTobidAd();
    /**
     * 广告平台
     */
    String getAdPlatform();
    /**
     * 是否需要视频广告
     */
    boolean isNeedVideoAd();
    /**
     * 是否需要插页式广告
     */
    boolean isNeedIntersAd();
    /**
     * 是否需要自定义广告
     */
    boolean isNeedCustomAd();
    /**
     * 是否需要广告弹窗
     */
    boolean isNeedAdPopup();

    IAdShowCallback getAdShowCallback(Activity activity, int adType, int adOrigin, IAdShowCallback fragment, boolean isNeedAdPopup, HashMap<String,Object> map);
}
