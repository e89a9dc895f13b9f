package com.talvavia.adbase.intef;

import com.talvavia.adbase.entity.SplashInfo;

/**
 * Display result of a splash/custom ad plus the content (SplashInfo) the view should show.
 */
public interface ISplashActionListener extends IAdDisplayCallback {
    void refreshSplashUI(SplashInfo info);
}
