/*
 * Keeps the daily state of rewarded video ads for two currency types, 10 and 4: how many views are
 * left and when the cooldown ends. Reads come from local stores (LoginHelper counts and
 * UserPrefUtil end times), which the unitySet methods write. setRemainAdCount and setCDEndTime
 * only send IPC messages to Unity, so a write made here reaches a later read only once those
 * stores are updated. watchVideo shows the ad, and verifyReward has the server confirm the view
 * and return the new count. The cooldown is then refreshed and the reward fetched and shown.
 * resetCDTime runs ahead of most reads to refill counts after a day change or when no views are
 * left.
 */
package com.talvavia.snake.model.manager.ad;

import android.app.Activity;
import android.content.Context;

import com.talvavia.ad.WeVideoManager;
import com.talvavia.ad.base.IAdShowCallback;
import com.talvavia.snake.app.config.ShowAdConfig;
import com.talvavia.snake.json.JsonBuilder;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.string.TimeUtil;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.eventbus.gameend.ColorfulBeanDoubleEvent;
import com.talvavia.snake.model.manager.activity.PromotionManager;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.advertisement.ADHelper;
import com.talvavia.snake.module.advertisement.ADManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;
import com.talvavia.snake.net.ServerTimeHelper;
import com.talvavia.snake.net.http.api.ADShowApi;
import com.talvavia.snake.net.http.api.AdCoinApi;
import com.talvavia.snake.net.http.handler.ad.AdCoinRewardHandler;
import com.talvavia.snake.net.http.handler.ad.VerifyRewardHandler;
import com.talvavia.snake.storage.UserPrefUtil;
import com.talvavia.snake.unity.ipc.internal.UnityIPCMsg;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CurrencyAdManager {


    /**
     * 检测广告是否需要增加入口红点
     */
    public static boolean checkAdHasRedDot(int type, Activity activity) {
        // Unlike checkTabAdHasRedDot, this does not require a loaded ad; because &&
        // short-circuits, checkCDEnd, which can trigger a reset and IPC writes, runs only when the
        // earlier checks pass.
        return checkAdCanShow(type)
                && hasRemainAdCount(type)
                && checkCDEnd(type);
    }

    public static boolean checkTabAdHasRedDot(int type, Activity activity) {
        // Same as checkAdHasRedDot plus isAdReady, so a red dot here also needs an ad that is
        // already loaded.
        return checkAdCanShow(type)
                && isAdReady(activity, type)
                && hasRemainAdCount(type)
                && checkCDEnd(type);
    }

    private static List<ShowAdConfig.AdRewardModel> getAdRewardModel(int type) {
        // Each list entry stands for one view of the day, in order, and the list size is the full
        // daily count used by resetRemainAdCount; any other type gives null, which callers treat
        // as no models.
        if (type == 10) {
            return ConfigManager.getInstance().getmConfig().showAdConfig.adRewardModels;
        } else if (type == 4) {
            return ConfigManager.getInstance().getmConfig().showAdConfig.couponAdModels;
        }
        return null;
    }

    /**
     * 获取冷却结束时间
     */
    private static long getCDEndTime(int type, boolean updateTime) {
        // resetCDTime itself calls this with updateTime false, which keeps the two methods from
        // recursing into each other.
        if (updateTime) {
            resetCDTime(type);
        }
        if (type == 10) {
            // A stored 0 means no end time was ever written; resetCDTime skips its day-change test
            // in that case.
            return UserPrefUtil.getInstance().getLong("KEY_AD_COLORFUL_BEAN_CD_END_TIME", 0);
        } else if (type == 4) {
            return UserPrefUtil.getInstance().getLong("KEY_AD_COUPON_CD_END_TIME", 0);
        }
        return 0;
    }

    private static long getCurrentDayEndTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Setting hour 24 on the lenient default Calendar rolls over to midnight at the start of
        // the next day in the device time zone; the milliseconds of the current time are kept.
        calendar.set(Calendar.HOUR_OF_DAY, 24);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTime().getTime();
    }

    public static ShowAdConfig.AdRewardModel getCurrentShowModel(int type) {
        // 重置剩余次数和冷却时间
        resetCDTime(type);
        int remainCount = getRemainAdCount(type);
        List<ShowAdConfig.AdRewardModel> models = getAdRewardModel(type);
        if (models != null && models.size() > 0) {
            // Entries are used front to back as views are spent: with 5 models and 5 left the
            // index is 0, and with 2 left it is 3. With 0 left the index is 5, and with more left
            // than models it is negative, so both cases give null.
            int index = models.size() - remainCount;
            if (index >= 0 && index < models.size()) {
                return models.get(index);
            }
        }
        return null;
    }

    /**
     * 从unity获取剩余次数
     */
    public static int getRemainAdCount(int type) {
        if (type == 10) {
            return LoginHelper.getAdCBRemainCount();
        } else if (type == 4) {
            return LoginHelper.getAdCouponCount();
        }
        return 0;
    }

    /**
     * 按当前奖励的冷却时间刷新冷却结束时间
     */
    public static void refreshCDEndTime(int type) {
        // A true result means the reset already wrote a new end time (now or midnight), so no
        // cooldown is added on top of it.
        if (resetCDTime(type)) {
            return;
        }
        // 获取当前的冷却时间
        ShowAdConfig.AdRewardModel model = getCurrentShowModel(type);
        if (model == null) {
            return;
        }
        int adCoolTime = model.coldTime;
        // coldTime is in seconds and the long literal makes the multiplication long; the cooldown
        // starts from the server-corrected clock, not the device clock.
        long endTime = ServerTimeHelper.getCorrectTime() + adCoolTime * 1000L;
        long currentDayEndTime = getCurrentDayEndTime();
        // A cooldown that would cross midnight is cut to midnight and the count refilled for the
        // new day: at 23:55 with coldTime 600 the end would be 00:05, so it becomes 00:00.
        if (endTime > currentDayEndTime) {
            resetRemainAdCount(type);
            endTime = currentDayEndTime;
        }
        setCDEndTime(type, endTime);
    }

    /**
     * 从配置里面获取广告剩余次数，并在unity中更新
     */
    private static boolean resetCDTime(int type) {
        long cdEndTime = getCDEndTime(type, false);
        if (cdEndTime != 0) {
            // 跨天或者隔了一天以上，一定是第二天了
            if (TimeUtil.IsYesterday(cdEndTime)
                    || ServerTimeHelper.getCorrectTime() - cdEndTime >= 86400000L) {
                // Day-change case: the full count comes back and the end time is set to now, so
                // checkCDEnd passes at once.
                resetRemainAdCount(type);
                setCDEndTime(type, ServerTimeHelper.getCorrectTime());
                return true;
            }
        }
        // Also reached when the stored end time is 0. With no views left the count is refilled
        // ahead of time, but the end time is pushed to midnight, so checkCDEnd keeps the entry
        // locked until the next day.
        if (!hasRemainAdCount(type)) {
            resetRemainAdCount(type);
            setCDEndTime(type, getCurrentDayEndTime());
            return true;
        }
        return false;
    }

    private static void resetRemainAdCount(int type) {
        List<ShowAdConfig.AdRewardModel> models = getAdRewardModel(type);
        if (models != null) {
            // The full count equals the number of configured models; nothing is sent for a type
            // without a list.
            setRemainAdCount(type, models.size());
        }
    }

    /**
     * 格式化倒计时
     */
    public static String secondToTwoUnit(long times) {
        // times is in seconds: 90061 gives 1天1小时, 3725 gives 01:02 as hours:minutes, and 125 gives
        // 02:05 as minutes:seconds; seconds are dropped once hours are shown.
        int day = (int) (times / 86400);
        int hour = (int) (times % 86400 / 3600);
        int minute = (int) (times % 3600 / 60);
        int second = (int) (times % 60);
        if (day > 0) {
            if (hour > 0) {
                return String.format("%d天%d小时", day, hour);
            }
            return String.format("%d天", day);
        } else if (hour > 0) {
            return String.format("%1$02d:%2$02d", hour, minute);
        } else {
            return String.format("%1$02d:%2$02d", minute, second);
        }
    }

    private static void setCDEndTime(int type, long cdEndTime) {
        // Only notifies Unity; the value getCDEndTime reads changes when unitySetCDEndTime writes
        // the preference.
        new UnityIPCMsg("SetAdCdEndTime").sendReqData(new JsonBuilder()
                .put("currency_type", type)
                .put("cd_end_time", cdEndTime)
                .build());
    }

    public static void setRemainAdCount(int type, int remainCount) {
        new UnityIPCMsg("SetAdRemainCount").sendReqData(new JsonBuilder()
                .put("currency_type", type)
                .put("remain_count", remainCount)
                .build());
    }

    /**
     * Writes the local copy under a per-type preference key; other types are ignored.
     */
    public static void unitySetCDEndTime(int type, long cdEndTime) {
        if (type == 10) {
            UserPrefUtil.getInstance().setLong("KEY_AD_COLORFUL_BEAN_CD_END_TIME", cdEndTime);
        } else if (type == 4) {
            UserPrefUtil.getInstance().setLong("KEY_AD_COUPON_CD_END_TIME", cdEndTime);
        }
    }

    /**
     * Writes the local count that getRemainAdCount reads; other types are ignored.
     */
    public static void unitySetRemainAdCount(int type, int remainCount) {
        if (type == 10) {
            LoginHelper.setAdCBRemainCount(remainCount);
        } else if (type == 4) {
            LoginHelper.setAdCouponCount(remainCount);
        }
    }

    public static void watchVideo(final Context context, final int type, final Runnable runnable) {
        Activity activity = ContextUtil.scanActivity(context);
        // When no ad is ready the user gets a toast and a load is started, and the runnable is not
        // run for this attempt.
        if (isAdReady(activity, type)) {
            final int adLocation = getAdLocation(type);
            final int adShowType = getAdShowType(type);
            ADHelper.showVideo(activity, adLocation, adShowType, new IAdShowCallback() {
                @Override
                public void onSuccess(String rewardParams) {
                    // The runnable and the reward both wait for server verification in
                    // verifyReward.
                    verifyReward(context, type, adShowType, rewardParams, runnable);
                }

                @Override
                public void onFail(String code, String errorText) {
                    ToastUtil.show(errorText);
                }
            }, true);
        } else {
            ToastUtil.show("视频正在准备中");
            checkLoadVideo(activity, type);
        }
    }

    public static long getCDEndTime(int type) {
        // The public getter resets first, so a day change or an empty count is applied before the
        // end time is read.
        return getCDEndTime(type, true);
    }

    public static boolean checkAdCanShow(int type) {
        return ADHelper.isNeedVideoAd() && isAdOpen(type);
    }


    public static boolean checkCDEnd(int type) {
        // Compares the server-corrected clock with the end time, so a stored 0 or an end time of
        // now passes.
        return ServerTimeHelper.getCorrectTime() >= getCDEndTime(type);
    }

    public static void checkLoadVideo(Activity activity, int type) {
        ADHelper.checkLoadVideoAdWithReport(activity, getAdLocation(type));
    }

    /**
     * 清空游戏广告时间
     */
    public static void clearAdTime() {
        new UnityIPCMsg("ClearAdTime").sendReqData(new JsonBuilder().build());
    }

    /**
     * These location ids drive the show, load and switch lookups; any other type gets -1.
     */
    public static int getAdLocation(int type) {
        if (type == 10) {
            return 18;
        } else if (type == 4) {
            return 57;
        } else {
            return -1;
        }
    }

    private static int getAdShowType(int type) {
        if (type == 10) {
            return 17;
        } else if (type == 4) {
            return 47;
        }
        return -1;
    }

    private static void getReward(final Context context, int type) {
        AdCoinApi.getAdCoinReward(type, new AdCoinRewardHandler.Callback() {
            @Override
            public void onSuccess(ArrayList<RewardInfo> rewardInfos) {
                // Only the first reward of type 23 raises ColorfulBeanDoubleEvent, with its
                // amount; the whole list is still saved and shown.
                for (RewardInfo info : rewardInfos) {
                    if (info.type == 23) {
                        EventBus.getDefault().post(new ColorfulBeanDoubleEvent(info.num));
                        break;
                    }
                }
                PromotionManager.savePromotionReward(rewardInfos);
                GeneralRewardView.show(context, rewardInfos);
            }

            @Override
            public void onFail(String msg) {
                ToastUtil.show(msg);
            }
        });
    }

    /**
     * 是否还有剩余次数
     */
    public static boolean hasRemainAdCount(int type) {
        return getRemainAdCount(type) > 0;
    }

    public static boolean isAdOpen(int type) {
        return ADManager.getInstance().getSwitchByType(getAdLocation(type));
    }

    public static boolean isAdReady(Activity activity, int type) {
        return WeVideoManager.getInstance().checkAdReady(activity);
    }

    /**
     * 验证发奖
     */
    private static void verifyReward(final Context context, final int type, final int adShowType, String rewardParams, final Runnable runnable) {
        // Nothing is granted until the server verifies the view. On failure it logs and tells the
        // user, so the runnable is not run and no reward is fetched.
        ADShowApi.verifyRewardAD(adShowType, rewardParams, new VerifyRewardHandler.Callback() {
            @Override
            public void onSuccess(int remainCount) {
                // The count returned by the server is sent to Unity first, and refreshCDEndTime
                // then takes the cooldown of the model for that count.
                CurrencyAdManager.setRemainAdCount(type, remainCount);
                CurrencyAdManager.refreshCDEndTime(type);
                if (runnable != null) {
                    runnable.run();
                }
                // The reward is requested with the show type (17 or 47) as its argument rather
                // than the currency type.
                getReward(context, adShowType);
            }

            @Override
            public void onFailure(String msg) {
                LogUtils.d("ad_debug", "看视屏得彩豆上报失败");
                ToastUtil.show("奖励领取失败，请稍后再试");
            }
        });
    }
}
