/*
 * Loads and shows an NGA full-screen video ad as an interstitial. Loading makes sure the SDK is
 * started through NGADHelper, destroys any earlier ad, then requests a new one. loadAdListener
 * stores the ad and reports success when the ad loads and again when its material is cached.
 * showAd attaches showAdListener and plays the ad; on close the listener reports the close and
 * success, then loads the next ad. hasShow keeps one display from being recorded more than once.
 */
package com.talvavia.libali;

import android.app.Activity;

import cn.sirius.nga.NGAdSdk;
import cn.sirius.nga.ad.NGAdBase;
import cn.sirius.nga.ad.NGFullScreenVideoAd;
import cn.sirius.nga.config.AdPlacement;

import com.talvavia.adbase.AdTypeBase;
import com.talvavia.adbase.entity.AdTypeConfig;
import com.talvavia.adbase.intef.IAdDisplayCallback;

/**
 * @Description: "插屏全屏广告"类型
 */
public class NgadInterstitial extends AdTypeBase {

    /**
     * Activity of the pending request, passed to onLoadResult and reused for the reload after a
     * close; null after onAdDestroy.
     */
    private Activity inActivity;
    private NGFullScreenVideoAd interstitialAd;
    /**
     * Reset before each show and on close, and set by the first onAdShow, so repeated show
     * callbacks record onShow only once.
     */
    private boolean hasShow = false;

    public NgadInterstitial(AdTypeConfig config) {
        super(config);
    }

    @Override
    public boolean isAdReady(Activity activity) {
        // Ready needs both a stored ad and a mediation manager that reports ready.
        return interstitialAd != null && interstitialAd.getMediationManager() != null && interstitialAd.getMediationManager().isReady();
    }

    @Override
    public void loadAd(Activity activity) {
        onRequest();
        log(getConfig().tag, "load");
        onAdInit(activity);
    }

    @Override
    public void onAdDestroy(Activity activity) {
        log(getConfig().tag, "插屏广告destroy");
        // Destruction goes through the mediation manager; the reference is cleared even when there
        // is no manager.
        if (interstitialAd != null && interstitialAd.getMediationManager() != null) {
            interstitialAd.getMediationManager().destroy();
        }
        interstitialAd = null;
        if (inActivity != null) {
            inActivity = null;
        }
    }

    @Override
    public void onAdInit(final Activity activity) {
        if(!NGADHelper.isInit) {
            NGADHelper.init(activity, getConfig(), new Runnable() {
                @Override
                public void run() {
                    onAdInit(activity);
                }
            });
        } else {
            log(getConfig().tag, "init");
            onAdDestroy(activity);
            inActivity = activity;
            //创建广告
            NGAdSdk.getAdManager().createAdNative(activity).loadFullScreenVideoAd(new AdPlacement.Builder()
                    .setCodeId(getConfig().adPos)
                    .setOrientation(2)
                    .build(), loadAdListener);
        }
    }

    @Override
    public void showAd(Activity activity, boolean force, Object other, IAdDisplayCallback callback) {
        super.showAd(activity, force, other, callback);
        if (isAdReady(activity)) {
            // Reset so that the coming show is recorded even if an earlier one left the flag set.
            hasShow = false;
            interstitialAd.setFullScreenVideoAdInteractionListener(showAdListener);
            interstitialAd.showFullScreenVideoAd(activity);
            log(getConfig().tag, "show");
        } else {
            displayFail("广告未填充");
            // A failed show starts a fresh load right away.
            onAdInit(activity);
        }
    }

    private final NGAdBase.FullScreenVideoAdListener loadAdListener = new NGAdBase.FullScreenVideoAdListener() {

        @Override
        public void onError(int errCode, String errMsg) {
            log(getConfig().tag, "InterstitialFull onError code = " + errCode + " msg = " + errMsg);
            onLoadResult(inActivity, false);
        }

        @Override
        public void onFullScreenVideoAdLoad(NGFullScreenVideoAd ad) { // 非缓存广告 load 成功回调
            interstitialAd = ad;
            onLoadResult(inActivity, true);
        }

        // Both load callbacks store the ad and report success, so one request can report a
        // successful load twice.
        @Override
        public void onFullScreenVideoCached(NGFullScreenVideoAd ad) { // 广告物料，缓存成功的回调
            interstitialAd = ad;
            onLoadResult(inActivity, true);
        }
    };
    private final NGFullScreenVideoAd.FullScreenVideoAdInteractionListener showAdListener = new NGFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

        @Override
        public void onAdClose() {
            hasShow = false;
            log(getConfig().tag, "插屏广告被关闭");
            // The close is reported before success, and the next ad is requested with the activity
            // saved when this ad was loaded.
            onClose();
            displaySuccess();
            //重新拉取下一条广告
            loadAd(inActivity);
        }

        @Override
        public void onAdShow() {
            if (!hasShow) {
                hasShow = true;
                log(getConfig().tag, "插屏广告展示在屏幕上  ");
                //记录广告展示
                onShow();
            }
        }

        @Override
        public void onAdVideoBarClick() {
            log(getConfig().tag, "插屏广告被点击，记录  ");
            //记录广告点击
            onClick();
        }

        // Skip and completion need no action; closing is handled in onAdClose.
        @Override
        public void onSkippedVideo() {

        }

        @Override
        public void onVideoComplete() {

        }
    };
}
