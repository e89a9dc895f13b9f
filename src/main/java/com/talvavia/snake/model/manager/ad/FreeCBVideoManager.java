/*
 * Shows rewarded videos for free colorful beans and for the bean-doubling rewards of three game
 * modes, then has the server verify each view and fetches the reward. A watch type from 1 to 4
 * picks the show type used for both verification and the reward request. The daily count and
 * cooldown belong to CurrencyAdManager type 10, and this class forwards to it; only watch type 1
 * updates that count after a verified view. A caller's CallBack hears the show result before
 * verification starts, and the CancelListener is passed on to the reward view.
 */
package com.talvavia.snake.model.manager.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.talvavia.ad.WeVideoManager;
import com.talvavia.ad.base.IAdShowCallback;
import com.talvavia.snake.app.config.ShowAdConfig;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.eventbus.gameend.ColorfulBeanDoubleEvent;
import com.talvavia.snake.model.manager.activity.PromotionManager;
import com.talvavia.snake.model.manager.article.CurrencyManager;
import com.talvavia.snake.module.advertisement.ADHelper;
import com.talvavia.snake.module.advertisement.ADManager;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;
import com.talvavia.snake.net.http.api.ADShowApi;
import com.talvavia.snake.net.http.api.AdCoinApi;
import com.talvavia.snake.net.http.handler.ad.AdCoinRewardHandler;
import com.talvavia.snake.net.http.handler.ad.VerifyRewardHandler;
import com.talvavia.snake.ui.dialog.base.impl.CancelListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 免费彩豆视频广告管理者（单例）
 *
 */
public class FreeCBVideoManager {
    public static final int TYPE_FREE_COLORFUL_BEAN = 1;//免广告彩豆
    public static final int TYPE_ENDLESS_COLORFUL_BEAN_DOUBLE = 2;//无尽模式彩豆翻倍
    public static final int TYPE_LIMIT_COLORFUL_BEAN_DOUBLE = 3;//限时模式彩豆翻倍
    /**
     * Team mode, which maps to show type 16.
     */
    public static final int TYPE_TEAM_MODE_COLORFUL_BEAN_DOUBLE = 4;

    public static FreeCBVideoManager getInstance() {
        // The holder class is initialized on the first call, so the single instance is created
        // lazily, once, through JVM class initialization.
        return InstanceHolder.freeCBVideoManager;
    }

    /**
     * 观看视频的回调函数
     */
    public interface CallBack {
        /**
         * Called as soon as the ad reports success and before the server verifies it, so a success
         * here does not mean the reward was granted.
         */
        void onWatchSuccess(String rewardParams);
        void onWatchFail(String errorText);
    }

    /**
     * 查看广告
     */
    public void watchVideo(final Activity activity,final int watchType, final int adLocation, int adShowType, final CallBack callBack, final CancelListener cancelListener){
        // When no ad is ready, neither callback method is called; the user gets a toast and a load
        // is started.
        if (getInstance().isAdReady(activity)) {
            ADHelper.showVideo(activity, adLocation, adShowType,new IAdShowCallback() {
                   @Override
                   public void onSuccess(String rewardParams) {
                       if (callBack != null) {
                           callBack.onWatchSuccess(rewardParams);
                       }

                       // Verification follows the callback; its outcome reaches the user only
                       // through the reward view or a toast.
                       verifyReward(activity,watchType,rewardParams,cancelListener);
                   }

                   @Override
                   public void onFail(String code, String errorText) {
                       if(callBack != null) {
                           callBack.onWatchFail(errorText);
                       }
                   }
            },true);
        }else {
            ToastUtil.show("视频广告还未准备完成，请稍后再试");
            getInstance().checkAndLoadVideo(activity);
        }
    }

    public static void autoGetCoinReward(final int watchType) {
        // Asks for the reward with an extra false flag and shows no reward view; the doubling
        // event is still posted, promotion rewards are still saved, and onFail does nothing.
        AdCoinApi.getAdCoinReward(getAdShowType(watchType),false, new AdCoinRewardHandler.Callback() {
            @Override
            public void onSuccess(ArrayList<RewardInfo> rewardInfos) {
                for (RewardInfo reward : rewardInfos) {
                    if (reward.type == 23) {
                        EventBus.getDefault().post(new ColorfulBeanDoubleEvent(reward.num));
                        break;
                    }
                }
                PromotionManager.savePromotionReward(rewardInfos);
            }

            @Override
            public void onFail(String msg) {

            }
        });
    }

    /**
     * 通过watchType得到广告上报id
     */
    private static int getAdShowType(int watchType) {
        // Unknown watch types fall back to 17, the same value as type 1 and as CurrencyAdManager's
        // show type for type 10.
        switch (watchType) {
            case TYPE_FREE_COLORFUL_BEAN://免广告彩豆
                return 17;
            case TYPE_ENDLESS_COLORFUL_BEAN_DOUBLE://无尽模式彩豆翻倍
                return 14;
            case TYPE_LIMIT_COLORFUL_BEAN_DOUBLE://限时模式彩豆翻倍
                return 15;
            case TYPE_TEAM_MODE_COLORFUL_BEAN_DOUBLE:
                return 16;
            default:
                return 17;
        }
    }

    private static class InstanceHolder {
        private static FreeCBVideoManager freeCBVideoManager = new FreeCBVideoManager();
    }

    /**
     * 获取奖励弹窗
     */
    private void getReward(final Activity activity,int watchType, final CancelListener cancelListener){
        AdCoinApi.getAdCoinReward(getAdShowType(watchType), new AdCoinRewardHandler.Callback() {
            @Override
            public void onSuccess(ArrayList<RewardInfo> rewardInfos) {
                for (RewardInfo reward : rewardInfos) {
                    // Only the first type-23 reward posts the doubling event; the full list is
                    // saved and shown, and cancelListener goes to the reward view.
                    if (reward.type == 23) {
                        EventBus.getDefault().post(new ColorfulBeanDoubleEvent(reward.num));
                        break;
                    }
                }
                PromotionManager.savePromotionReward(rewardInfos);
                GeneralRewardView.show(activity,rewardInfos, cancelListener);
            }

            @Override
            public void onFail(String msg) {
                ToastUtil.show(msg);
            }
        });
    }


    // *** 与广告有关 ***
    /**
     * 免广告彩豆次数
     */
    public int getRemainCount() {
        // Backed by CurrencyAdManager type 10, so this count is shared with that class's entry
        // points.
        return CurrencyAdManager.getRemainAdCount(10);
    }

    public void setRemainCount(int remainCount) {
        CurrencyAdManager.setRemainAdCount(10, remainCount);
    }

    public ShowAdConfig.AdRewardModel getCurrentShowModel() {
        return CurrencyAdManager.getCurrentShowModel(10);
    }

    /**
     * 刷新广告冷却结束时间
     */
    public void refreshCDEndTime() {
        CurrencyAdManager.refreshCDEndTime(10);
    }

    /**
     * 获得奖励的货币名称
     */
    public String getRewardName(ShowAdConfig.AdRewardModel model) {
        return CurrencyManager.getCurrencyName(model.type);
    }

    /**
     * 获得广告冷却结束时间
     */
    public long getCDEndTime() {
        return CurrencyAdManager.getCDEndTime(10);
    }

    public boolean canShow(Activity activity) {
        // Checks neither the cooldown nor whether an ad is loaded; watchVideo checks readiness
        // when it is called.
        return ADHelper.isNeedVideoAd
                //视频广告有彩豆广告位
                && isAdEarnCBOpen()
                //还有剩余可赚取免广告彩豆次数
                && (getRemainCount() > 0);
    }
    /**
     * 广告是否属于开启状态
     */
    public boolean isAdEarnCBOpen() {
        // 18 is the same location that CurrencyAdManager.getAdLocation gives for type 10.
        return ADManager.getInstance().getSwitchByType(18);
    }

    /**
     * 广告是否准备好
     */
    public boolean isAdReady(Activity activity){
        return WeVideoManager.getInstance().checkAdReady(activity);
    }

    public void checkAndLoadVideo(Context context) {
        // Loads for location 18 whatever the watch type, after resolving the context to an
        // Activity.
        ADHelper.checkLoadVideoAdWithReport(ContextUtil.scanActivity(context), 18);
    }

    /**
     * 发送上报
     */
    public void verifyReward(final Activity activity,final int watchType,String rewardParams,final CancelListener cancelListener){
        ADShowApi.verifyRewardAD(getAdShowType(watchType), rewardParams, new VerifyRewardHandler.Callback() {
            @Override
            public void onSuccess(int freeCBRemainingCount) {
                // Doubling watch types leave the free-bean count alone, but every verified type
                // still gets its reward.
                if (watchType == TYPE_FREE_COLORFUL_BEAN) {
                    setRemainCount(freeCBRemainingCount);
                }
                getReward(activity,watchType,cancelListener);
            }

            @Override
            public void onFailure(String error) {
                // On failure no reward is fetched and cancelListener is not passed on.
                Log.d("ad_debug", "看视屏得彩豆上报失败");
                ToastUtil.show("奖励领取失败，请稍后再试");
            }
        });
    }
}
