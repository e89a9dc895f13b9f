/*
 * Provides static entry points for video, interstitial and custom ads, gating each on switches
 * copied once from an AdConfig and then delegating to the matching ad manager. A static
 * initializer builds that AdConfig by reflection, falling back to an all-off default, so the
 * switch fields are fixed for the life of the process. Showing a video first tries to spend a
 * super ad card; only if no card is spent does it record a click, open a policy notice and a
 * playback session, and show the ad. The show callback then closes the notice and session, records
 * the result and triggers a reload. Interstitial gating reads daily counters that the interstitial
 * show paths write back, and custom ads count successes against a quota that hasNoCustomAd checks.
 */
package com.talvavia.snake.module.advertisement;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.talvavia.ad.WeCustomManager;
import com.talvavia.ad.WeInterstitialManager;
import com.talvavia.ad.WeVideoManager;
import com.talvavia.ad.base.IAdShowCallback;
import com.talvavia.ad.utils.ADLogUtil;
import com.talvavia.ad.widget.CustomContainerView;
import com.talvavia.adbase.AdTypeBase;
import com.talvavia.adbase.PlatformAD;
import com.talvavia.snake.R;
import com.talvavia.snake.app.config.ShowAdConfig;
import com.talvavia.snake.helper.statictics.AppStaticsUtil;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.framework.PacketUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.lib.util.string.TimeUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.model.entity.article.good.articleModel.PropModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.BelongCountableBaseModel;
import com.talvavia.snake.model.eventbus.PropUseEvent;
import com.talvavia.snake.model.manager.article.backpack.MyPropManager;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.game.logic.OffGameUserAdHelper;
import com.talvavia.snake.module.game.util.StatisticHelper;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.pay.buy.StorePayHelper;
import com.talvavia.snake.net.ServerTimeHelper;
import com.talvavia.snake.net.http.api.PropApi;
import com.talvavia.snake.net.http.handler.base.CommonHandler;
import com.talvavia.snake.rxjava.SimpleSingleObserver;
import com.talvavia.snake.store.model.define.MonthCardResult;
import com.talvavia.snake.store.ui.monthcard.helper.StoreMonthCardHelper;
import com.talvavia.snake.system.policy.PolicyToastHolder;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/** 使用辅助类，不要直接使用各个广告源中的类 */
public class ADHelper {

    /**
     * Assigned only in the static initializer and never null afterwards; checkShowSkipAdPopup and
     * showReportAdBtn call it without a null check.
     */
    private static AdConfig adConfig;

    /**
     * Snapshots of adConfig taken once at class load, so a later config change does not flip these
     * switches; each video, interstitial or custom method returns early when its switch is false.
     */
    public static final boolean isNeedVideoAd;
    public static final boolean isNeedIntersAd;
    public static final boolean isNeedCustomAd;
    public static final String sAdPlatform;
    public static final boolean sIsTobidAd;
    /**
     * Wall-clock time of the last reload triggered by a video "no ad" failure, shared by all show
     * calls; starts at 0, so the first such failure always reloads.
     */
    private static long lastLoadTime = 0;
    private static final long OTHER_AD_LOAD_BASIC_TIME = 5000;
    private static final long VIVO_AD_LOAD_BASIC_TIME = 60_000;
    /**
     * Ad tags for which checkShowSkipAdPopup skips the buy-card dialog and shows only the report
     * button; Arrays.asList gives a fixed-size list, so add or remove would throw.
     */
    public static List<String> sHideSkipAdTag = Arrays.asList("HWRY_intervideo", "mimo_interstitialvideo");

    static {
        // The config class is created through its public no-argument constructor; a missing
        // constructor, a constructor failure or a failed cast to AdConfig is caught by the single
        // Exception handler and leads to the default config.
        try {
            Class<?> adConfigClass = UnityAdHelper.class;
            Constructor<?> constructor = adConfigClass.getConstructor();
            adConfig = (AdConfig) constructor.newInstance();
            System.out.println("Loaded ad config for: " + adConfigClass.getName());
        } catch (Exception e) {
            e.printStackTrace();
            adConfig = new DefaultAdConfig();
        }
        // Runs after either branch, so the final switch fields are always assigned exactly once,
        // as Java requires for static finals.
        isNeedVideoAd = adConfig.isNeedVideoAd();
        isNeedIntersAd = adConfig.isNeedIntersAd();
        isNeedCustomAd = adConfig.isNeedCustomAd();
        sAdPlatform = adConfig.getAdPlatform();
        sIsTobidAd = adConfig.isTobidAd();
    }

    /**
     * Fallback used only when reflective loading fails: every ad type is switched off, so the
     * video, interstitial and custom entry points all return early.
     */
    private static class DefaultAdConfig implements AdConfig {
        @Override
        public boolean isNeedVideoAd() {
            return false;
        }

        @Override
        public boolean isNeedIntersAd() {
            return false;
        }

        @Override
        public boolean isNeedCustomAd() {
            return false;
        }

        @Override
        public String getAdPlatform() {
            return AdConfigUtil.getAdTag(this);
        }

        @Override
        public boolean isTobidAd() {
            return AdConfigUtil.isTobidEnabled(this);
        }

        @Override
        public IAdShowCallback getAdShowCallback(
                Activity activity,
                int adLocationType,
                int adLocationID,
                IAdShowCallback callback,
                boolean needResumeBgm,
                HashMap<String, Object> extraData) {
            // With no extra callback, showVideoInternal only notifies the caller's own callback.
            return null;
        }

        @Override
        public boolean isNeedAdPopup() {
            return AdConfigUtil.isPopupAllowed(this);
        }
    }

    /********************************************   视频类广告    ********************************************/

    public static boolean isNeedVideoAd() {
        return isNeedVideoAd;
    }

    /**
     * 判断是否允许广告
     */
    public static boolean checkLoadVideoAdWithOutReport(Activity activity, int adLocationType) {
        // Both the global video switch and the per-location switch must be on; otherwise nothing
        // is loaded and false is returned.
        if (!isNeedVideoAd) return false;
        if (!ADManager.getInstance().getSwitchByType(adLocationType)) return false;
        // A load is requested before the readiness check, so a false result still leaves a load in
        // progress for the next call.
        WeVideoManager.getInstance().loadAd(activity);
        return WeVideoManager.getInstance().checkAdReady(activity);
    }

    /**
     * 判断是否允许广告，包含上报
     */
    public static boolean checkLoadVideoAdWithReport(Activity activity, int adLocationType) {
        return checkLoadVideoAdWithReport(activity, adLocationType, null);
    }

    /**
     * Records a CHECK for every permitted query, and a DISPLAY only when the ad is ready, so the
     * gap between the two counts is the number of times no ad was available.
     */
    public static boolean checkLoadVideoAdWithReport(Activity activity, int adLocationType, HashMap<String, Object> extraData) {
        if (!isNeedVideoAd) return false;
        if (!ADManager.getInstance().getSwitchByType(adLocationType)) return false;
        boolean adReady;
        WeVideoManager.getInstance().loadAd(activity);
        ADManager.getInstance().updateVideoTimes(adLocationType, ADActionType.CHECK, "", extraData);
        adReady = WeVideoManager.getInstance().checkAdReady(activity);
        if (adReady) {
            // Only location type 38 also increments the per-location video show count at check
            // time; other types are counted elsewhere or not at all.
            if (adLocationType == 38) {
                ADManager.getInstance().addVideoAdShowCount(adLocationType);
            }
            ADManager.getInstance().updateVideoTimes(adLocationType, ADActionType.DISPLAY, "", extraData);
        }
        return adReady;
    }

    /**
     * 判断是否允许广告
     */
    public static boolean checkLoadVideoAdFilterWithOutReport(Activity activity, int adLocationType, String name) {
        if (!isNeedVideoAd) return false;
        if (!ADManager.getInstance().getSwitchByType(adLocationType)) return false;
        WeVideoManager.getInstance().loadAd(activity);
        return WeVideoManager.getInstance().checkAdReadyWithFilter(activity, name);
    }

    /**
     * Same CHECK/DISPLAY reporting as checkLoadVideoAdWithReport, but readiness is judged by the
     * manager's filter on name, and no location is counted at check time.
     */
    public static boolean checkLoadVideoAdFilterWithReport(Activity activity, int adLocationType, String name, HashMap<String, Object> map) {
        if (!isNeedVideoAd) return false;
        if (!ADManager.getInstance().getSwitchByType(adLocationType)) return false;
        WeVideoManager.getInstance().loadAd(activity);
        ADManager.getInstance().updateVideoTimes(adLocationType, ADActionType.CHECK, "", map);
        boolean adReady = WeVideoManager.getInstance().checkAdReadyWithFilter(activity, name);
        if (adReady) {
            ADManager.getInstance().updateVideoTimes(adLocationType, ADActionType.DISPLAY, "", map);
        }
        return adReady;
    }

    /**
     * 是否需要加载视频广告
     * @param adLocationType  广告的位置类型
     * @param isNeedReport    是否需要上报
     */
    public static boolean checkLoadVideo(Activity activity, int adLocationType, boolean isNeedReport) {
        if (isNeedReport) {
            return checkLoadVideoAdWithReport(activity, adLocationType);
        } else {
            return checkLoadVideoAdWithOutReport(activity, adLocationType);
        }
    }

    /**
     * 获取用于显示的广告
     *
     * @param placementName 广告配置的 tag
     */
    public static AdTypeBase getVideoByTag(String placementName) {
        // Returns the first video ad whose configured tag equals placementName; any exception
        // during the scan, such as a null config or tag, is printed and gives null, as does no
        // match.
        try {
            List<AdTypeBase> actMC = WeVideoManager.getInstance().useAdType(PlatformAD.ADType.VIDEO);
            for (AdTypeBase top : actMC) {
                if (top.getConfig().tag.equals(placementName)) {
                    return top;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void initVideo(Activity activity) {
        if (!isNeedVideoAd) return;
        WeVideoManager.getInstance().onAdInit(activity);
    }

    public static void destroyVideo(Activity activity) {
        if (!isNeedVideoAd) return;
        WeVideoManager.getInstance().onAdDestroy(activity);
    }

    public static void clearAdCallback() {
        if (!isNeedVideoAd) return;
        WeVideoManager.getInstance().clearAdCallback();
    }

    public static void registerVideoActivityLife() {
        if (!isNeedVideoAd) return;
        WeVideoManager.getInstance().registerActivityLifeCycle();
    }

    public static void unregisterVideoActivityLife() {
        if (!isNeedVideoAd) return;
        WeVideoManager.getInstance().unregisterActivityLifeCycle();
    }

    /**
     * Shared body of the video show paths: records the CLICK, opens the policy notice and playback
     * session before showing, and undoes both in whichever callback fires.
     */
    private static void showVideoInternal(Activity activity, int adLocationType, int adLocationID, IAdShowCallback callback, boolean needResumeBgm, HashMap<String, Object> extraData) {
        if (!isNeedVideoAd) return;
        IAdShowCallback adShowCallback = null;
        AdConfig adConfig = ADHelper.adConfig;
        if (adConfig != null) {
            // The config may return an extra callback built from these arguments; it is notified
            // before the caller's callback in both outcomes.
            adShowCallback = adConfig.getAdShowCallback(activity, adLocationType, adLocationID, callback, needResumeBgm, extraData);
        }
        ADManager.getInstance().updateVideoTimes(adLocationType, ADActionType.CLICK, "", extraData);
        IAdShowCallback finalCallback = adShowCallback;
        // 打开广告之前通知AdPolicyHelper
        AdPolicyHelper.showAd(adLocationType);
        // 启动播放会话 监控异常播放中断
        AdPlaybackSessionManager.getInstance().startSession(adLocationType);
        // The anonymous callback captures activity, adLocationType and extraData so that the
        // failure and success paths can record and reload for the same location.
        WeVideoManager.getInstance().showAd(activity, adLocationID, new IAdShowCallback() {
            @Override
            public void onFail(String funId, String msg) {
                // On failure the policy is told twice, once through closeAd and once through
                // onAdClose, and the popup dialog is closed with false so its listeners see an
                // unsuccessful close.
                if (finalCallback != null) {
                    finalCallback.onFail(funId, msg);
                }
                // 关闭广告的时候通知AdPolicyHelper
                AdPolicyHelper.closeAd();
                // 清理播放会话
                AdPlaybackSessionManager.getInstance().clearSession();
                AdPolicyHelper.onAdClose(PlatformAD.ADType.VIDEO);
                ADHelper.hideAdPopupDialog(false);
                ADManager.getInstance().updateVideoErrorTimes(adLocationType, msg, funId, extraData);
                if (callback != null) {
                    callback.onFail(funId, msg);
                }
                // A "no ad" failure (case-insensitive) triggers a fresh load at most once per 5000
                // ms across all locations; for example, failures at t and t+3000 reload only at t,
                // while one at t+6000 reloads again.
                long currentTimeMillis = System.currentTimeMillis();
                long delta = currentTimeMillis - lastLoadTime;
                if (("no ad".equalsIgnoreCase(msg) && delta >= OTHER_AD_LOAD_BASIC_TIME)) {
                    lastLoadTime = currentTimeMillis;
                    checkLoadVideoAdWithOutReport(activity, adLocationType);
                }
            }

            @Override
            public void onSuccess(String funId) {
                // On success the session end reports abnormal playback if needed, the popup dialog
                // closes with true, and COMPLETE is recorded with the ad's funId rather than an
                // empty string.
                if (finalCallback != null) {
                    finalCallback.onSuccess(funId);
                }
                // 关闭广告的时候通知AdPolicyHelper
                AdPolicyHelper.onAdClose(PlatformAD.ADType.VIDEO);
                AdPolicyHelper.closeAd();
                // 结束播放会话，异常时上报
                AdPlaybackSessionManager.getInstance().endSessionAndReportIfAbnormal();
                ADHelper.hideAdPopupDialog(true);
                ADManager.getInstance().updateVideoTimes(adLocationType, ADActionType.COMPLETE, funId, extraData);
                if (callback != null) {
                    callback.onSuccess(funId);
                }
                // 广告播放完后再触发一次加载新的广告
                MainHandlerUtil.postDelay(() -> checkLoadVideoAdWithOutReport(activity, adLocationType), 1000);
            }
        });
        PolicyToastHolder.clearToast(50);
    }

    public static void showVideo(Activity activity, int adLocationType, int adLocationID, IAdShowCallback callback, boolean needResumeBgm) {
        showVideo(activity, adLocationType, adLocationID, callback, needResumeBgm, null);
    }

    public static void showVideo(Activity activity, int adLocationType, int adLocationID, IAdShowCallback callback, boolean needResumeBgm, HashMap<String,Object> map) {
        // If a super ad card is being spent, the ad is skipped entirely and the card call's result
        // decides whether the video is played later.
        boolean useSuperAdResult = useSuperADCharge(activity, adLocationType, adLocationID, callback, needResumeBgm, map);
        if (useSuperAdResult) return;
        showVideoInternal(activity, adLocationType, adLocationID, callback, needResumeBgm, map);
    }

    /**
     * Filtered show path with no super-card check, policy notice, playback session or reload after
     * completion; it only records CLICK, COMPLETE or the error and forwards to the callback.
     */
    public static void showVideoFilter(Activity activity, int adLocationType, int adLocationID, String placementName, IAdShowCallback callback, HashMap<String, Object> map) {
        if (!isNeedVideoAd) return;
        ADManager.getInstance().updateVideoTimes(adLocationType, ADActionType.CLICK, "", map);
        WeVideoManager.getInstance().showWithFilter(activity, placementName, adLocationID, new IAdShowCallback() {
            @Override
            public void onFail(String funId, String msg) {
                ADManager.getInstance().updateVideoErrorTimes(adLocationType, msg, funId, map);
                if (callback != null) {
                    callback.onFail(funId, msg);
                }
            }

            @Override
            public void onSuccess(String funId) {
                ADManager.getInstance().updateVideoTimes(adLocationType, ADActionType.COMPLETE, "", map);
                if (callback != null) {
                    callback.onSuccess(funId);
                }
            }
        });
    }

    /**
     * Returns true only when the super-ad setting is on and the in-use card has a count above
     * zero; the asynchronous item-use call then owns the caller's callback.
     */
    private static boolean useSuperADCharge(Activity activity, int adLocationType, int adLocationID, IAdShowCallback callback, boolean needResumeBgm, HashMap<String, Object> extraData) {
        boolean isAdCharge = LoginHelper.getGameSettingInfo().isSuperAdOpen();
        if (!isAdCharge) return false;
        PropModel propModel = MyPropManager.getInstance().getInUseSuperAdCard();
        if (propModel != null && propModel.getBelongInfo().getCount() > 0) {
            // The caller's callback receives onSuccess with an empty funId, and the card is marked
            // used locally before a PropUseEvent is posted.
            PropApi.useItem(propModel.getId(), 7, adLocationID, adLocationType, new CommonHandler.CommonCallback() {
                @Override
                public void onSuccess() {
                    ToastUtil.show(R.string.sk_skip_ad_succeed_with_super_ad);
                    StorePayHelper.usedProp(propModel);
                    if (callback != null) {
                        callback.onSuccess("");
                    }
                    EventBus.getDefault().post(new PropUseEvent());
                    ADManager.getInstance().updateVideoTimes(adLocationType, ADActionType.CLICK, "", extraData);
                }

                @Override
                public void onFail(String msg) {
                    // If the server refuses the card, the normal video path runs, so the caller
                    // still gets a result through the ad callbacks.
                    showVideoInternal(activity, adLocationType, adLocationID, callback, needResumeBgm, extraData);
                }
            });
            return true;
        }
        return false;
    }

    /********************************************   插屏类广告    ********************************************/

    public static void initInterstitial(Activity activity) {
        if (!isNeedIntersAd) return;
        WeInterstitialManager.getInstance().onAdInit(activity);
    }

    public static void destroyInterstitial(Activity activity) {
        if (!isNeedIntersAd) return;
        WeInterstitialManager.getInstance().onAdDestroy(activity);
    }

    /**
     * 前置检查
     */
    public static boolean canShowInterstitial() {
        // Decides whether an interstitial may appear now by combining the daily cap, a new-user
        // grace period and two triggers, games played or time passed, each behind a minimum
        // interval.
        boolean isNewUser = OffGameUserAdHelper.getInstance().isNewUser();
        int adFirstTimes = ADManager.getInstance().getAdFirstTimes();  // 插屏广告出现的首次最低次数
        int adTimesLimit = ADManager.getInstance().getAdTimesLimit();  // 插屏广告出现的每日累计最大次数
        long adTimes = ADManager.getInstance().getAdTimes(); // 插屏广告播放次数间隔
        int adMinInterval = ADManager.getInstance().getAdMinInterval();  // 插屏广告出现时间间隔最低值
        int timeInterval = ADManager.getInstance().getTimeInterval();  // 插屏广告出现的时间间隔阈值
        int firstTimeInterval = ADManager.getInstance().getFirstTimeInterval();  // 第一次广告展示时间阈值
        int todayPlayTimes = OffGameUserAdHelper.getInstance().getTodayPlayTime() + OffGameUserAdHelper.getInstance().getTodayInfo().playTimesForChallenge; // 今日游戏次数
        int lastIntelAdPlayTimes = OffGameUserAdHelper.getInstance().getTodayInfo().lastPlayTimesForInterAd; // 上次显示广告的游戏次数
        long firstTimeGame = OffGameUserAdHelper.getInstance().getTodayInfo().firstTimeGame; // 首次开始游戏的时间
        int todayAdTimes = OffGameUserAdHelper.getInstance().getTodayInfo().intelAdTimes; // 今日插屏广告出现的次数

        //判断插屏广告显示次数
        if (todayAdTimes >= adTimesLimit) {
            return false;
        }
        //判断新手前几局不弹出广告
        if (isNewUser && TimeUtil.IsToday(LoginHelper.getPref().getLong("register_time", 0) * 1000)) {
            if (todayPlayTimes <= OffGameUserAdHelper.ROOKIE_FIRST_SHOW_TIME)  return false;
            // 针对新用户，将触发局数向后推移
            adFirstTimes = adFirstTimes + OffGameUserAdHelper.ROOKIE_FIRST_SHOW_TIME;
        }
        long correctTime = ServerTimeHelper.getCorrectTime();
        //今日首次
        if (lastIntelAdPlayTimes == 0) {
            // On the day's first check the first game time may be unset; it is filled from the
            // daily start time and stored so later checks reuse it.
            if (firstTimeGame == 0) {
                firstTimeGame = StatisticHelper.getDailyEndlessAndLimitGameStartTime();
                OffGameUserAdHelper.getInstance().updateFirstTimeGame(firstTimeGame);
            }
            // Example: adMinInterval 30, firstTimeInterval 120 and 40 s since the first game pass
            // the minimum, so the ad shows if todayPlayTimes reaches adFirstTimes, or once 120 s
            // have elapsed.
            long timeInterval2 = correctTime - firstTimeGame;
            if (timeInterval2 < adMinInterval * 1000)  return false;
            return todayPlayTimes >= adFirstTimes || timeInterval2 >= firstTimeInterval * 1000;
        }
        // After an ad has shown today, both gaps are measured from that ad: with
        // lastIntelAdPlayTimes 5, todayPlayTimes 9 and adTimes 3, the game gap 4 is enough once
        // the minimum interval has passed.
        long timeInterval2 = correctTime - OffGameUserAdHelper.getInstance().getTodayInfo().lastTimeIntelAd;
        if (timeInterval2 < adMinInterval * 1000)  return false;
        return todayPlayTimes - lastIntelAdPlayTimes >= adTimes || timeInterval2 >= timeInterval * 1000;
    }

    public static boolean showInterstitialAfterGame(Context context, int adLocationType) {
        // Counters read by canShowInterstitial advance only when the show reports success, and the
        // time is server-corrected to match the clock used there.
        boolean isShown = showSpecificAd(null, ContextUtil.scanActivity(context), adLocationType);
        if (isShown) {
            OffGameUserAdHelper.getInstance().addInterAdShowTimes();
            OffGameUserAdHelper.getInstance().updateLastIntelAdTime(ServerTimeHelper.getCorrectTime());
            return true;
        }
        return false;
    }

    public static boolean showSpecificAd(AdTypeBase ad, Activity curActivity, int adLocationType) {
        if (!isNeedIntersAd) return false;
        if (!LoginHelper.isInterstitialCanShow()) return false;
        ADLogUtil.inter("插屏广告", "------>GameActivity showAd unShowCount=" + " config_count=" + ADManager.getInstance().getAdTimes() + " Thread" + "=" + Thread.currentThread().getName());
        boolean success;
        // CHECK is recorded before the gates below it, so it counts attempts, not shows.
        ADManager.getInstance().updateInterTimes(adLocationType, ADActionType.CHECK, "");
        if (ad != null) {
            // With a specific ad, success is that ad's readiness as read after the show call, not
            // a result from the show itself.
            WeInterstitialManager.getInstance().showSpecificAd(ad, curActivity, null);
            success = ad.isAdReady(curActivity);
        } else {
            success = WeInterstitialManager.getInstance().showInterstitial(curActivity, null);
        }
        LogUtils.e("999", "------>GameActivity showAd start");
        return success;
    }

    public static void showInterstitialAfterGame(Context context, int adLocationType, IAdShowCallback callback) {
        // Each early exit sends onFail with an empty funId and the same not-ready message, so
        // callers cannot tell which gate failed.
        if (!isNeedIntersAd) {
            if (callback != null)
                callback.onFail("", "广告没有准备好");
            return;
        }
        if (!LoginHelper.isInterstitialCanShow()) {
            if (callback != null)
                callback.onFail("", "广告没有准备好");
            return;
        }
        Activity activity = ContextUtil.scanActivity(context);
        if (activity == null) {
            if (callback != null)
                callback.onFail("", "广告没有准备好");
            return;
        }

        // Unlike the boolean overload, the daily counters are updated only in onSuccess, after the
        // manager reports the ad shown.
        ADManager.getInstance().updateInterTimes(adLocationType, ADActionType.CHECK, "");
        if (WeInterstitialManager.getInstance().checkAdReady(activity)) {
            WeInterstitialManager.getInstance().showAd(PlatformAD.ADType.INTERSTITIAL, activity, false, new IAdShowCallback() {
                @Override
                public void onFail(String funId, String msg) {
                    if (callback != null) callback.onFail(funId, msg);
                }

                @Override
                public void onSuccess(String funId) {
                    OffGameUserAdHelper.getInstance().addInterAdShowTimes();
                    OffGameUserAdHelper.getInstance().updateLastIntelAdTime(ServerTimeHelper.getCorrectTime());
                    if (callback != null) callback.onSuccess(funId);
                }
            });
        } else {
            if (callback != null)
                callback.onFail("", "广告没有准备好");
        }
    }

    /********************************************   Custom类广告    ********************************************/

    public static void initCustomAd(Activity activity) {
        if (!isNeedCustomAd) return;
        WeCustomManager.getInstance().onAdInit(activity);
    }

    public static void destroyCustomAd(Activity activity) {
        if (!isNeedCustomAd) return;
        WeCustomManager.getInstance().onAdDestroy(activity);
    }

    public static void showCustomAd(Activity activity, CustomContainerView containerView) {
        showCustomAd(activity, containerView, null);
    }

    public static void showCustomAd(Activity activity, CustomContainerView containerView, IAdShowCallback callback) {
        // Unlike the other ad types, this does not check isNeedCustomAd; callers are expected to
        // gate with checkCustomAd or hasNoCustomAd first.
        containerView.showCustomAd(activity, new IAdShowCallback() {
            @Override
            public void onFail(String adType, String errorMsg) {
                if (callback != null) callback.onFail(adType, errorMsg);
            }

            @Override
            public void onSuccess(String adType) {
                // For one packaging channel the analytics event is skipped, but the custom ad
                // count below is still incremented.
                if (!StringUtil.equal(PacketUtil.getChannel(), "newTencent")) {
                    AppStaticsUtil.EventBuilder eventBuilder = new AppStaticsUtil.EventBuilder().eventId("NativeAdView");// 上报sensorsData
                    try {
                        // adType is tried as JSON carrying network_id and ecpm; if parsing fails
                        // the whole string is reported as the network and no ecpm is added.
                        JSONObject adJson = new JSONObject(adType);
                        eventBuilder.addParam("ad_network", adJson.optString("network_id", ""));
                        eventBuilder.addParam("ad_ecpm", adJson.optString("ecpm", ""));
                    } catch (JSONException e) {
                        eventBuilder.addParam("ad_network", adType);
                    }
                    eventBuilder.sendToSensor();
                }
                // Each successful show raises the count that hasNoCustomAd compares with the daily
                // quota.
                ADManager.getInstance().addCustomAdCount();
                if (callback != null) callback.onSuccess(adType);
            }
        });
    }

    public static boolean checkCustomAd(Activity activity, CustomContainerView containerView) {
        // The check event is sent only after hasNoCustomAd passes; the two public checks differ
        // only in whether the container may start a load.
        if (hasNoCustomAd()) return false;
        AppStaticsUtil.sendToSensor(activity, "NativeAdCheck");// 上报sensorsData
        return containerView.checkCustomAd(activity);
    }

    public static boolean checkCustomAdWithoutLoad(Activity activity, CustomContainerView containerView) {
        if (hasNoCustomAd()) return false;
        AppStaticsUtil.sendToSensor(activity, "NativeAdCheck");// 上报sensorsData
        return containerView.checkCustomAdWithoutLoad(activity);
    }

    /**
     * True when custom ads are off, login state blocks interstitials, or the count has reached the
     * quota; for example, a count of 3 with a quota of 3 blocks further ads.
     */
    public static boolean hasNoCustomAd() {
        if (!isNeedCustomAd) return true;
        if (!LoginHelper.isInterstitialCanShow()) return true;
        int customAdCount = ADManager.getInstance().getCurrentCustomAdCount();
        int customAdTimes = ADManager.getInstance().getCustomAdTimes();
        return customAdCount >= customAdTimes;
    }

    public static AdTypeBase getInterAdByName(String className) {
        try {
            List<AdTypeBase> ads = WeInterstitialManager.getInstance().useAdType(PlatformAD.ADType.INTERSTITIAL);
            for (AdTypeBase ad : ads) {
                // Matches the runtime class's fully qualified name, unlike getInterAdByTag, which
                // matches the configured tag.
                if (ad.getClass().getName().equals(className)) {
                    return ad;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取插屏广告配置
     */
    public static AdTypeBase getInterAdByTag(String tag) {
        try {
            List<AdTypeBase> ads = WeInterstitialManager.getInstance().useAdType(PlatformAD.ADType.INTERSTITIAL);
            for (AdTypeBase ad : ads) {
                if (ad.getConfig().tag.equals(tag)) {
                    return ad;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isNoAdChannel(){
        String channelName = PacketUtil.getChannel();
        // Exact, case-sensitive matches against ten channel names; a null channel matches none and
        // returns false.
        return "newanzhi".equals(channelName) || "coolpad".equals(channelName) ||
                "jinli".equals(channelName) || "lenovo".equals(channelName) ||
                "downjoy".equals(channelName) || "kkmanhua".equals(channelName)
                || "Mcbg".equals(channelName) || "ptbus".equals(channelName)
                || "yiyonghui".equals(channelName) || "baidujisu".equals(channelName);
    }

    public static boolean isSuperADCardEnabled() {
        boolean isSuperAdSwitcherOpen = LoginHelper.getGameSettingInfo().isSuperAdOpen();
        BelongCountableBaseModel cardModel = MyPropManager.getInstance().getInUseSuperAdCard();
        // Same condition useSuperADCharge uses to decide whether to spend a card.
        return isSuperAdSwitcherOpen && cardModel != null && cardModel.getBelongInfo().getCount() > 0;
    }


    public static void hideAdPopupDialog(boolean closeSuccess) {
        // Only posts the event; whichever dialog subscribes decides how to close given the success
        // flag.
        EventBus.getDefault().post(new CloseBuyAdCardEvent(closeSuccess));
    }

    public static void checkShowSkipAdPopup(String adTag) {
        // Gated by the popup flag, then by a config with the buy link switched on; without either
        // nothing is shown, not even the report button.
        if (!adConfig.isNeedAdPopup()) return;
        ShowAdConfig showAdConfig = ConfigManager.getInstance().getmConfig().showAdConfig;
        if (showAdConfig == null || !showAdConfig.open_buy_link) return;
        BelongCountableBaseModel adCard = MyPropManager.getInstance().getInUseSuperAdCard();
        boolean hasAdCard = adCard != null && adCard.getBelongInfo().getCount() != 0;
        // A user holding a card with a nonzero count, or an ad tag listed in sHideSkipAdTag, never
        // sees the buy dialog.
        if (hasAdCard || sHideSkipAdTag.contains(adTag)) {
            showReportAdBtn();
            return;
        }
        // Month card state is fetched asynchronously and handled on the main thread, because the
        // dialog choice depends on whether a month card is active.
        StoreMonthCardHelper.fetchMonthCardInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleObserver<MonthCardResult.MonthCardInfo>() {
                    @Override
                    public void onSuccess(MonthCardResult.MonthCardInfo info) {
                        super.onSuccess(info);
                        // Example: an empty ad-card link plus an active month card means nothing
                        // to sell, so only the report button appears; any nonempty ad-card link
                        // always shows the buy dialog.
                        boolean notNeedBuyCard = TextUtils.isEmpty(showAdConfig.buy_ad_card_link)
                                && (TextUtils.isEmpty(showAdConfig.buy_month_card_link)
                                || (info != null && info.isMonthCardActive()));
                        // 需要弹出购买卡的弹窗
                        if (!notNeedBuyCard) {
                            // The report dialog's start is passed to the buy dialog so it can open
                            // the report dialog afterwards; the 200 ms delay matches
                            // showReportAdBtn.
                            MainHandlerUtil.postDelay(() -> BuyAdCardDialog.start(info, AdReportDialog::start), 200);
                            return;
                        }
                        // 否则弹出举报弹窗
                        showReportAdBtn();
                    }
                });

    }

    public static void showReportAdBtn() {
        if (!adConfig.isNeedAdPopup()) return;
        // Posted with a 200 ms delay on the main handler rather than shown at once.
        MainHandlerUtil.postDelay(AdReportDialog::start, 200);
    }

}
