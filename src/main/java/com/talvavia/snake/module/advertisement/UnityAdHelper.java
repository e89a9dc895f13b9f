/*
 * Ad settings for this build: video, interstitial and custom ads are all switched on and the
 * platform string is fixed. The popup and tobid answers come from AdConfigUtil, which currently
 * ignores the config it is given.
 */
package com.talvavia.snake.module.advertisement;

import android.app.Activity;

import com.talvavia.ad.base.IAdShowCallback;

import java.util.HashMap;

public class UnityAdHelper implements AdConfig {

    @Override
    public boolean isNeedVideoAd() {
        return true;
    }

    @Override
    public boolean isNeedIntersAd() {
        return true;
    }

    @Override
    public boolean isNeedCustomAd() {
        return true;
    }

    @Override
    public boolean isNeedAdPopup() {
        // Gives true for this helper, because AdConfigUtil.isPopupAllowed returns true for any
        // config.
        return AdConfigUtil.isPopupAllowed(this);
    }

    @Override
    public String getAdPlatform() {
        return "nga";
    }

    @Override
    public boolean isTobidAd() {
        // Gives false, because AdConfigUtil.isTobidEnabled returns false for any config.
        return AdConfigUtil.isTobidEnabled(this);
    }

    @Override
    public IAdShowCallback getAdShowCallback(Activity act, int showType, int logType, IAdShowCallback callback, boolean isExistBanner, HashMap<String, Object> params) {
        // No callback is built here; callers get null whatever activity, types or params they
        // pass.
        return null;
    }

}
