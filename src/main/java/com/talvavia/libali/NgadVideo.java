/*
 * Wraps the platform's rewarded video ad behind AdTypeBase. loadAd runs onAdInit, which first
 * makes NGADHelper initialize the SDK and re-enter itself, then destroys any previous ad,
 * remembers the activity and requests a new rewarded video. loadAdListener stores the loaded ad
 * and reports the load result for the remembered activity. showAd plays a ready ad with
 * showAdListener attached, or starts a load if none is ready. During playback, onRewardArrived
 * sets isCanReward, and onAdClose reads it to report success or failure before tearing the ad
 * down.
 */
package com.talvavia.libali;

import android.app.Activity;
import android.os.Bundle;

import cn.sirius.nga.NGAdSdk;
import cn.sirius.nga.ad.NGAdBase;
import cn.sirius.nga.ad.NGRewardVideoAd;
import cn.sirius.nga.config.AdPlacement;

import com.talvavia.adbase.AdTypeBase;
import com.talvavia.adbase.entity.AdTypeConfig;
import com.talvavia.adbase.intef.IAdDisplayCallback;

public class NgadVideo extends AdTypeBase {
    private NGRewardVideoAd rewardVideoAd;
    /**
     * Reset to false by each showAd and set only by onRewardArrived, so a reward from an earlier
     * display never counts for the current close.
     */
    private boolean isCanReward = false;//是否可正常领取奖励
    private boolean showed = false;//是否已展示

    /**
     * The activity given to the latest onAdInit; both listeners report against it because their
     * callbacks carry no activity, and onAdDestroy sets it to null.
     */
    private Activity inActivity;

    public NgadVideo(AdTypeConfig config) {
        super(config);
    }

    @Override
    public boolean isAdReady(Activity activity) {
        // False before any load and after onAdDestroy, because both the ad and its mediation
        // manager must be present.
        return rewardVideoAd != null && rewardVideoAd.getMediationManager() != null && rewardVideoAd.getMediationManager().isReady();
    }

    @Override
    public void loadAd(Activity activity) {
        log(getConfig().tag, "load");
        // Loading reruns init, which replaces any ad already held.
        onAdInit(activity);
    }

    @Override
    public void onAdDestroy(Activity activity) {
        if (rewardVideoAd != null && rewardVideoAd.getMediationManager() != null) {
            rewardVideoAd.getMediationManager().destroy();
        }
        // Dropping the reference keeps isAdReady false until the next load callback stores a new
        // ad.
        rewardVideoAd = null;
        if (inActivity != null) {
            inActivity = null;
        }
    }

    @Override
    public void onAdInit(Activity activity) {
        // Until the SDK is initialized, no ad is requested; the Runnable re-enters this method
        // when NGADHelper runs it, and the early return keeps a load from starting first.
        if (!NGADHelper.isInit) {
            NGADHelper.init(activity, getConfig(), new Runnable() {
                @Override
                public void run() {
                    onAdInit(activity);
                }
            });
            return;
        }

        log(getConfig().tag, "init");
        // The old ad is destroyed first, so isAdReady stays false while the new one loads and a
        // stale ad cannot be shown.
        onAdDestroy(activity);
        inActivity = activity;
        AdPlacement adPlacement = new AdPlacement.Builder()
                //广告位id
                .setCodeId(getConfig().adPos)
                //广告方向
                .setOrientation(2)
                //创建
                .build();
        //加载激励视频广告
        NGAdSdk.getAdManager().createAdNative(activity).loadRewardVideoAd(adPlacement, loadAdListener);
    }

    @Override
    public void showAd(Activity activity, boolean canCancel, Object obj, IAdDisplayCallback callback) {
        super.showAd(activity, canCancel, obj, callback);
        isCanReward = false;
        // When no ad is ready, this call reports no display result itself and starts a load
        // instead.
        if (isAdReady(activity)) {
            rewardVideoAd.setRewardAdInteractionListener(showAdListener);
            rewardVideoAd.showRewardVideoAd(activity);
            log(getConfig().tag, "show");
            showed = false;
        } else {
            loadAd(activity);
        }
    }

    private final NGAdBase.RewardVideoAdListener loadAdListener = new NGAdBase.RewardVideoAdListener() {
        @Override
        public void onError(int code, String message) {
            log(getConfig().tag, "reward load fail: errCode: " + code + ", errMsg: " + message);
            onLoadResult(inActivity, false);
        }

        //激励视频加载回调
        @Override
        public void onRewardVideoAdLoad(NGRewardVideoAd ad) {
            // Either the load callback or the cache callback stores the ad and reports success, so
            // either one makes isAdReady possible.
            rewardVideoAd = ad;
            onLoadResult(inActivity, true);
        }

        //激励视频素材缓存回调
        @Override
        public void onRewardVideoCached(NGRewardVideoAd ad) {
            rewardVideoAd = ad;
            onLoadResult(inActivity, true);
        }
    };

    private final NGRewardVideoAd.RewardAdInteractionListener showAdListener = new NGRewardVideoAd.RewardAdInteractionListener() {

        //激励视频广告曝光回调
        @Override
        public void onAdShow() {
            showed = true;
            onShow();
            log(getConfig().tag, "start show");
        }

        //激励视频广告点击回调
        @Override
        public void onAdVideoBarClick() {
            onClick();
        }

        //用户关闭视频时的回调
        @Override
        public void onAdClose() {
            log(getConfig().tag, "close ad");
            // Closing before onRewardArrived has run, or after it reported an invalid reward,
            // leads to displayFail.
            if (isCanReward) {
                displaySuccess();
            }
            else {
                displayFail("中途关闭广告没有奖励");
            }
            // The ad is destroyed after every close, so the next showAd starts a load instead of
            // playing.
            onAdDestroy(inActivity);
        }

        //激励视频广告播放完成回调
        @Override
        public void onVideoComplete() {
        }

        //激励视频广告播放错误回调
        @Override
        public void onVideoError() {
            // A playback error destroys the ad without reporting a display result here.
            onAdDestroy(inActivity);
        }

        //奖励发放结果回调
        @Override
        public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
            // Stored for onAdClose, which decides between success and failure from it.
            isCanReward = isRewardValid;
            RewardBundleModel rewardBundleModel = new RewardBundleModel(extraInfo);
            log(getConfig().tag, "Callback --> rewardVideoAd has onRewardArrived "
                    + "\n奖励是否有效：" + isRewardValid
                    + "\n奖励类型：" + rewardType
                    + "\n奖励名称：" + rewardBundleModel.getRewardName()
                    + "\n奖励数量：" + rewardBundleModel.getRewardAmount()
                    + "\n建议奖励百分比：" + rewardBundleModel.getRewardPropose()
            );
            if (!isRewardValid) {
                log(getConfig().tag, "发送奖励失败 code：" + rewardBundleModel.getServerErrorCode() + "\n msg：" + rewardBundleModel.getServerErrorMsg());
            }
        }

        @Override
        public void onSkippedVideo() {
        }
    };
}
