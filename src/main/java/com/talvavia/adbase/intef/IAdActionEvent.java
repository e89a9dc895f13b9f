package com.talvavia.adbase.intef;

import android.app.Activity;

/**
 * What an ad type does: init/destroy with an activity, load, readiness, show, and its listeners.
 */
public interface IAdActionEvent {
    boolean isAdReady(Activity activity);

    void loadAd(Activity activity);

    void onAdInit(Activity activity);

    void onAdDestroy(Activity activity);

    void showAd(Activity activity, boolean showWhatEver, Object param, IAdDisplayCallback displayCallback);

    void setLog(IAdLog log);

    void setPrepareListener(IAdPrepareListener prepareListener);
}
