/*
 * Supplies an NGA express ad to the splash flow of SplashAdType, where the receiver of
 * refreshSplashUI renders it. Loading follows the interstitial types: start the SDK through
 * NGADHelper if needed, destroy the old ad, then request an express ad sized by containerWidth and
 * containerHeight from NgadCustomConfig. showAd hands the ad over inside a SplashInfo.
 * setExposure, given a CustomContainerView, places the ad view into one of its child layouts and
 * records the show. A dismiss destroys the ad, so a new load is needed before the next show.
 */
package com.talvavia.libali;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.sirius.nga.NGAdSdk;
import cn.sirius.nga.ad.NGAdBase;
import cn.sirius.nga.ad.NGExpressAd;
import cn.sirius.nga.config.AdPlacement;

import com.talvavia.ad.widget.CustomContainerView;
import com.talvavia.adbase.SplashAdType;
import com.talvavia.adbase.entity.AppConfig;
import com.talvavia.adbase.entity.SplashInfo;
import com.talvavia.adbase.intef.IAdDisplayCallback;

import java.util.List;

public class NgadCustom extends SplashAdType<NgadCustomConfig> {

    /**
     * The ad from the last successful load; cleared by onAdDestroy and by a dismiss.
     */
    private NGExpressAd customAd;

    private Activity inActivity;


    public NgadCustom(NgadCustomConfig config) {
        super(config);
    }

    @Override
    public boolean isAdReady(Activity activity) {
        // Logs whether an ad exists and whether it is ready, then returns the same readiness test.
        log(getConfig().tag, "isAdReady ? " + (customAd != null) + ", "
                + (customAd != null && customAd.getMediationManager() != null && customAd.getMediationManager().isReady()));
        return customAd != null && customAd.getMediationManager() != null && customAd.getMediationManager().isReady();
    }

    @Override
    public void loadAd(Activity activity) {
        onRequest();
        log(getConfig().tag, "load");
        onAdInit(activity);
    }

    @Override
    public void onAdDestroy(Activity activity) {
        if (this.customAd != null) {
            this.customAd.destroy();
            this.customAd = null;
        }
        if (this.inActivity != null) {
            this.inActivity = null;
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
            // Unlike NgaNativeInterstitial, the accepted size comes from the config (212 by 158
            // unless changed), not from the screen.
            NGAdSdk.getAdManager().createAdNative(activity).loadBannerExpressAd(new AdPlacement.Builder()
                    .setCodeId(getConfig().adPos)
                    .setOrientation(2)
                    .setImageAcceptedSize(getConfig().containerWidth, getConfig().containerHeight)
                    .build(), loadListener);
        }
    }

    @Override
    public boolean checkConfirmDialog(Context context) {
        // Returns false for any context.
        return false;
    }

    @Override
    public void initApp(Application application, AppConfig appConfig) {
        super.initApp(application, appConfig);
    }

    private final NGAdBase.ExpressAdListener loadListener = new NGAdBase.ExpressAdListener() {

        @Override
        public void onError(int errCode, String errMsg) {
            log(getConfig().tag, "banner load fail: errCode: " + errCode + ", errMsg: " + errMsg);
            onLoadResult(inActivity, false);
        }

        @Override
        public void onExpressAdLoad(List<NGExpressAd> loadList) {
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
            // Clicks go through setClick, which logs them and records them with onClick.
            setClick(view);
        }

        @Override
        public void onAdDismiss() {
            log(getConfig().tag, "原生广告被关闭");
            // Destroys the ad and clears the reference, so isAdReady returns false after a
            // close.
            if (customAd != null) {
                customAd.destroy();
            }
            customAd = null;
            onClose();
        }

        @Override
        public void onAdShow(View view, int type) {
            log(getConfig().tag, "原生广告展示在屏幕上  ");
            displaySuccess();
        }
    };

    @Override
    public void setClick(View container) {
        log(getConfig().tag, "on ad click");
        onClick();
    }

    /**
     * The ad view is placed only when an ad exists and container is a CustomContainerView; onShow
     * is recorded in every case.
     */
    @Override
    public void setExposure(View container) {
        log(getConfig().tag, "on ad show");
        View view = null;
        if (customAd != null) {
            view = customAd.getExpressAdView();
        }
        if (view != null && container instanceof CustomContainerView) {
            // The target is the child with id customLayoutId.secondTypeLayId. It is cast to
            // ViewGroup, so that child must be a ViewGroup or the cast throws.
            View adParent = container.findViewById(((CustomContainerView) container).customLayoutId.secondTypeLayId);
            ViewGroup viewGroup = (ViewGroup) adParent;
            // Clearing the child first keeps repeated exposures from stacking several ad views.
            viewGroup.removeAllViews();
            // Equal padding on all four sides, taken in pixels from the dp_6 dimension resource.
            int padding = container.getResources().getDimensionPixelSize(R.dimen.dp_6);
            viewGroup.setPadding(padding, padding, padding, padding);
            // addView throws for a view that already has a parent, so the ad view is detached
            // first.
            if(view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // The ad view gets the same configured width and height that were requested at load
            // time, used here as pixel sizes.
            viewGroup.addView(view, new ViewGroup.LayoutParams(getConfig().containerWidth, getConfig().containerHeight));
        }
        onShow();
    }

    @Override
    public void showAd(final Activity activity, boolean force, Object other, IAdDisplayCallback callback) {
        super.showAd(activity, force, other, callback);
        if (isAdReady(activity)) {
            log(getConfig().tag, "show ad");
            customAd.setExpressInteractionListener(showListener);
            // The SplashInfo carries the ad object itself in ext so the receiver of
            // refreshSplashUI can render it; logoText and showType are fixed values.
            SplashInfo info = new SplashInfo();
            info.logoText = "广告";
            info.showType = 4;
            info.ext = customAd;
            // If no listener is set, the ad is not handed over, yet the display is still reported
            // as successful.
            if (listener != null) {
                listener.refreshSplashUI(info);
            }
            displaySuccess();
        } else {
            // Unlike the interstitial types, a not-ready ad here only reports failure and starts
            // no new load.
            displayFail("init error");
        }
    }
}
