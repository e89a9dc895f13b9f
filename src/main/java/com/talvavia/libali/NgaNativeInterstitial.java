/*
 * Shows an NGA express ad as a full-screen interstitial. Loading first makes sure the SDK is
 * started through NGADHelper, then destroys any previous ad and requests a new one sized to the
 * screen. loadListener keeps the first returned ad and reports the result. showAd attaches
 * showListener and displays the ad view through NativeView. Closing that view reports success and
 * starts the next load. customAd and inActivity carry state from the request to the asynchronous
 * callbacks.
 */
package com.talvavia.libali;

import android.app.Activity;
import android.view.View;

import cn.sirius.nga.NGAdSdk;
import cn.sirius.nga.ad.NGAdBase;
import cn.sirius.nga.ad.NGExpressAd;
import cn.sirius.nga.config.AdPlacement;

import com.talvavia.ad.utils.ScreenUtil;
import com.talvavia.adbase.AdTypeBase;
import com.talvavia.adbase.entity.AdTypeConfig;
import com.talvavia.adbase.intef.IAdDisplayCallback;

import java.util.List;

public class NgaNativeInterstitial extends AdTypeBase {

    private final static String TAG = "NGADNativeInterstitial";

    /**
     * The ad kept from the last successful load; readiness is judged from it, and it is null after
     * onAdDestroy.
     */
    private NGExpressAd customAd;
    /**
     * Activity of the pending request, passed to onLoadResult by loadListener; cleared by
     * onAdDestroy.
     */
    private Activity inActivity;

    public NgaNativeInterstitial(AdTypeConfig config) {
        super(config);
    }

    @Override
    public void loadAd(Activity act) {
        onRequest();
        log(TAG, "load");
        onAdInit(act);
    }

    @Override
    public boolean isAdReady(Activity activity) {
        // A stored ad whose mediation manager is null counts as not ready.
        return customAd != null && customAd.getMediationManager() != null && customAd.getMediationManager().isReady();
    }

    @Override
    public void showAd(final Activity activity, boolean force, Object other, IAdDisplayCallback callback) {
        super.showAd(activity, force, other, callback);
        if (isAdReady(activity)) {
            log(TAG, "show");
            // Attached just before display so that click, show and dismiss events reach this
            // instance.
            customAd.setExpressInteractionListener(showListener);
            // The Runnable runs when the view is closed; it reports success and immediately loads
            // the next ad with the same activity.
            NativeView.show(activity, customAd.getExpressAdView(), new Runnable() {
                @Override
                public void run() {
                    displaySuccess();
                    loadAd(activity);
                }
            });
        } else {
            // When the ad is not ready, the failure is reported and a fresh load starts instead of
            // a display.
            displayFail("广告未填充");
            onAdInit(activity);
        }
    }

    @Override
    public void onAdDestroy(Activity activity) {
        log(TAG, "插屏广告destroy");
        if (customAd != null) {
            customAd.destroy();
            customAd = null;
        }
        if (inActivity != null) {
            inActivity = null;
        }

    }

    @Override
    public void onAdInit(final Activity activity) {
        // When the SDK is not started, init gets a callback that re-enters this method. isInit is
        // set by then, so the second pass takes the else branch.
        if(!NGADHelper.isInit) {
            NGADHelper.init(activity, getConfig(), new Runnable() {
                @Override
                public void run() {
                    onAdInit(activity);
                }
            });
        } else {
            log(TAG, "init");
            // Destroying first makes a new request replace the previous ad and activity rather
            // than stack on them.
            onAdDestroy(activity);
            inActivity = activity;
            // The accepted image size is the full screen width and height, which matches the
            // full-screen NativeView frame.
            NGAdSdk.getAdManager().createAdNative(activity).loadBannerExpressAd(new AdPlacement.Builder()
                    .setCodeId(getConfig().adPos)
                    .setOrientation(2)
                    .setImageAcceptedSize(ScreenUtil.getScreenWidth(activity),
                            ScreenUtil.getScreenHeight(activity))
                    .build(), loadListener);
        }
    }

    private final NGAdBase.ExpressAdListener loadListener = new NGAdBase.ExpressAdListener() {

        @Override
        public void onError(int errCode, String errMsg) {
            log(getConfig().tag, "banner load fail: errCode: " + errCode + ", errMsg: " + errMsg);
            onLoadResult(inActivity, false);
        }

        @Override
        public void onExpressAdLoad(List<NGExpressAd> loadList) {
            // A null or empty list counts as a failed load; from a non-empty list only the first
            // ad is kept.
            if (loadList != null && loadList.size() > 0) {
                log(getConfig().tag, "banner load success");
                customAd = loadList.get(0);
                onLoadResult(inActivity, true);
            } else {
                log(getConfig().tag, "banner load success, but list is null");
                onLoadResult(inActivity, false);
            }
        }
    };
    private final NGExpressAd.AdInteractionListener showListener = new NGExpressAd.AdInteractionListener() {

        @Override
        public void onAdClicked(View view, int type) {
            log(TAG, "插屏广告被点击，记录  ");
            onClick();
        }

        @Override
        public void onAdDismiss() {
            log(TAG, "插屏广告被关闭");
            displaySuccess();
            onClose();
        }

        @Override
        public void onAdShow(View view, int type) {
            log(TAG, "原生广告展示在屏幕上  ");
            displaySuccess();
        }
    };
}
