/*
 * Holds the ad configuration and turns ad lifecycle callbacks into server counters and analytics
 * events. The manager is a lazily created singleton that loads a cached config when it is built,
 * replaces it from the server in getAdConfig, and adjusts it in place through refreshAdConfig.
 * When no config is loaded, each getter returns a hard-coded default. As IADReport it receives
 * request, show, click and close callbacks, dispatches them by ad type to ADShowApi and to
 * AppStaticsUtil/RoasDataUtil, and records mutable "current" fields that later events read.
 * Per-day show counters live in PrefUtil and are reset when the stored day no longer matches
 * today.
 */
package com.talvavia.snake.module.advertisement;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvavia.ad.WeVideoManager;
import com.talvavia.ad.base.IADReport;
import com.talvavia.ad.utils.ADLogUtil;
import com.talvavia.ad.utils.StaticsUtil;
import com.talvavia.adbase.AdTypeBase;
import com.talvavia.adbase.PlatformAD;
import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.helper.statictics.AppStaticsUtil;
import com.talvavia.snake.helper.statictics.RoasDataUtil;
import com.talvavia.snake.json.JsonParsing;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.framework.PacketUtil;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.lib.util.string.TimeUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.model.entity.ad.AdConfig;
import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.model.entity.game.ChannelAdConfig;
import com.talvavia.snake.model.manager.BaseManager;
import com.talvavia.snake.model.manager.system.AppManager;
import com.talvavia.snake.module.game.logic.OffGameUserAdHelper;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.http.api.ADShowApi;
import com.talvavia.snake.net.http.handler.ad.AdConfigHandler;
import com.talvavia.snake.storage.PrefUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ADManager extends BaseManager implements IADReport {
    /**
     * Set only after a user id exists, so a call made before login leaves this false and a later
     * call can still initialise.
     */
    private boolean hasinited = false;
    /**
     * Created on the first getInstance call; that construction also triggers initLocalData.
     */
    private static ADManager adManager;
    /**
     * Serialized "data" object of the last config response; initLocalData and a successful
     * getAdConfig assign it.
     */
    public String mAdConfigJson;
    /**
     * Parsed config; null until a cached or fetched config has been read, and most getters below
     * fall back to defaults while it is null.
     */
    public AdConfig mAdConfig;

    // 转盘类视频展示次数两次累加之间的最短间隔
    private static final long ROULETTE_SHOU_COUNT_INTEVAL = 4 * 1000L;
    /**
     * Static and shared by all three roulette location types (31, 32, 33), so a count added for
     * one of them also blocks the others for the next 4000 ms. The start value 0 lets the first
     * add pass.
     */
    private static long lastAddRouletteShowCountTime = 0;
    /**
     * Extra analytics fields set by callers through setAdParam; the video branches of onShow and
     * onClick merge them into the event map.
     */
    private HashMap<String, Object> param = null;
    /**
     * Loading the cached config here gives the getters real values before any network fetch
     * finishes.
     */
    private ADManager() {
        initLocalData();
    }
    /**
     * 对外接口 初始化
     */
    public void initApplication() {
        // The early return leaves hasinited false, so calling again once a uid exists still runs
        // the setup.
        if (TextUtils.isEmpty(LoginHelper.getUid())) return;
        if (hasinited) return;
        hasinited = true;
        ADConfigHelper.initConfig(SkApplication.getInstance(), this);
        // Installs the callback the ad library uses to emit events. A missing or non-string
        // event_type falls through to onNormalEvent.
        StaticsUtil.init((eventId, eventData) -> {
            // event_type 为 "4" 的事件走 EventBuilder 上报神策，其余走普通事件
            if(eventData != null && eventData.get("event_type") instanceof String && StringUtil.equal((String)eventData.get("event_type"),"4")){
                new AppStaticsUtil.EventBuilder(SkApplication.getInstance()).eventId(eventId).setMap(eventData).sendToSensor();
            }else {
                AppStaticsUtil.onNormalEvent(SkApplication.getInstance(),eventId,eventData);
            }
        });
    }

    /**
     * Lazy creation with no locking; the first call builds the instance and reads the cache file.
     */
    public static ADManager getInstance() {
        if (adManager == null) {
            adManager = new ADManager();
        }
        return adManager;
    }


    @Override
    public void initLocalData() {
        try {
            if (null != getLocalJson()) {
                JsonObject json = getLocalJson();
                mAdConfigJson = json.getAsJsonObject("data").toString();
                mAdConfig = AdConfigHandler.parseJson(json);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    @Override
    public String getCacheFilePath() {
        return "ad_config.a";
    }

    /**
     * On success the raw JSON is written to the cache file before the fields change. mAdConfigJson
     * changes only when "data" is present. The callback runs on the main thread. On failure the
     * caller receives the previously loaded config with an empty JSON string. If nothing was
     * loaded, or the callback is null, no callback runs.
     */
    public void getAdConfig(final AdConfigHandler.Callback callback) {
        ADShowApi.getAdConfig(ADHelper.sAdPlatform, new AdConfigHandler.Callback() {
            @Override
            public void onSuccess(AdConfig adConfig, String json) {
                save2File(json);
                mAdConfig = adConfig;
                JsonParsing parse = new JsonParsing(json);
                JsonElement tempElement = parse.get("data");
                if (null != tempElement) {
                    mAdConfigJson = tempElement.toString();
                }
                MainHandlerUtil.post(() -> {
                    if (callback != null) {
                        callback.onSuccess(mAdConfig, json);
                    }
                });
            }

            @Override
            public void onFail(final String msg) {
                MainHandlerUtil.post(() -> {
                    if (callback != null && mAdConfig != null) {
                        callback.onSuccess(mAdConfig, "");
                    }
                });
            }
        });
    }

    private static final String AD_DAY= "custom_day";
    /**
     * Daily counter whose read has a side effect: if the stored timestamp's day string differs
     * from today's, the count is reset to 0 and the timestamp is set to now. On first run the
     * stored time is 0, so the days differ and 0 is returned.
     */
    public int getCurrentCustomAdCount() {
        long time = PrefUtil.getInstance().getLong(AD_DAY,0);
        long curTime = System.currentTimeMillis();
        if(!TextUtils.equals(TimeUtil.formatTimeDay(time),TimeUtil.formatTimeDay(curTime))) {
            PrefUtil.getInstance().setInt("excessive_ad_count",0);
            PrefUtil.getInstance().setLong(AD_DAY,curTime);
            return 0;
        }
        return PrefUtil.getInstance().getInt("excessive_ad_count",0);
    }
    /**
     * Reading through getCurrentCustomAdCount applies the day rollover before incrementing. For
     * example, a count of 3 left from yesterday is reset to 0, and 1 is stored.
     */
    public void addCustomAdCount(){
        int count = getCurrentCustomAdCount();
        PrefUtil.getInstance().setInt("excessive_ad_count",count + 1);
    }

    /**
     * Plain read with no day check; the daily reset of these keys happens only inside
     * addAdShowCount.
     */
    private int getAdShowCount(String key) {
        return PrefUtil.getInstance().getInt(key,0);
    }

    public HashMap<String, Object> getAdParam() {
        return param;
    }

    public void setAdParam(HashMap<String, Object> param) {
        this.param = param;
    }

    /**
     * 是否是无广模式
     */
    public boolean isNotNeed() {
        // True when no config is loaded or times is at least 1000. For example, times 999 gives
        // false and times 1000 gives true.
        if (mAdConfig == null) {
            return true;
        } else {
            return !(mAdConfig.times < 1000) ;
        }
    }

    @Override
    public void onRequest(PlatformAD.ADType type, String platform) {
        if (type == PlatformAD.ADType.CUSTOM) {
            ADLogUtil.inter("原生上报","请求平台" + platform);
            ADShowApi.adCustomCount(platform, 1, null);
        }else {
            ADLogUtil.inter("插屏上报","请求平台： "+platform);
            ADShowApi.adCount(platform,1,1,null);
        }
    }

    @Override
    public void onShow(PlatformAD.ADType type, String platform) {
        // For CUSTOM and INTERSTITIAL the counter endpoint is chosen in this order: the newTencent
        // channel first, then the tobid flag, then the default.
        if (type == PlatformAD.ADType.CUSTOM) {
            ADLogUtil.inter("原生上报","显示平台" + platform);
            if (StringUtil.equal(PacketUtil.getChannel(), "newTencent")) {
                ADShowApi.yybAdShowCustomCount(platform, 2, null);
            } else if (ADHelper.sIsTobidAd) {
                ADShowApi.tobidAdShowCustomCount(platform, 2, null);
            } else {
                ADShowApi.adCustomCount(platform, 2, null);
            }
        }else if (type == PlatformAD.ADType.VIDEO) {
            // The show time and position id are recorded before the analytics call. Later code
            // reads them as the "current" interstitial or video ad.
            currentInterOrVideoAdShowTime = System.currentTimeMillis();
            currentInterOrVideoAdPosId = getCurrentAdPosId(type, platform);
            ADHelper.checkShowSkipAdPopup(platform);
            // The platform string is passed as jsonStrAdImp, so a JSON platform value has its
            // network_id and ecpm extracted. PLAY_START also starts a new view id and clears the
            // click flag.
            videoSensorStatics(ADActionType.PLAY_START, platform, getAdParam());
        }else if(type == PlatformAD.ADType.INTERSTITIAL) {
            currentInterOrVideoAdShowTime = System.currentTimeMillis();
            currentInterOrVideoAdPosId = getCurrentAdPosId(type, platform);
            // PLAY_START increments the interstitial show count before reading it, so show_count
            // includes this show.
            interSensorStatics(ADActionType.PLAY_START, platform);
            ADLogUtil.inter("插屏上报","显示平台：" + platform);
            if (StringUtil.equal(PacketUtil.getChannel(), "newTencent")) {
                ADShowApi.yybAdShowCount(platform, 2, 1, null);
            } else if (ADHelper.sIsTobidAd) {
                ADShowApi.tobidAdShowCount(platform,2,1,null);
            }else {
                ADShowApi.adCount(platform,2,1,null);
            }
            ADHelper.showReportAdBtn();
        }else if(type == PlatformAD.ADType.SPLASH) {
            new AppStaticsUtil.EventBuilder().eventId("SplashAdView").addParam("ad_network", platform).sendToSensor();
            ADLogUtil.inter("开屏上报","显示平台：" + platform);
            ADShowApi.adCount(platform,2,1,null);
            //roas 开屏广告展示后 神策-广告 platform 调用RoasDataUtil.trackEvent with adType 6
            Map<String, Object> map = new HashMap<>();
            map.put("ad_type", 6);
            map.put("ad_platform", platform);
            RoasDataUtil.trackEvent("adview",map);
        }
        // Runs for every type, including any type that none of the branches above matched.
        AdPolicyHelper.onAdShow(type, platform);
    }

    @Override
    public void onClick(PlatformAD.ADType type, String platform) {
        // Any type other than CUSTOM, SPLASH or INTERSTITIAL falls to the last branch and is
        // treated as a video click.
        if (type == PlatformAD.ADType.CUSTOM) {
            ADLogUtil.inter("原生上报","点击平台" + platform);
            ADShowApi.adCustomCount(platform,3,null);
            new AppStaticsUtil.EventBuilder().eventId("NativeAdClick").addParam("ad_network", platform).sendToSensor();
        } else if (type == PlatformAD.ADType.SPLASH) {
            ADLogUtil.inter("原生上报", "点击平台" + platform);
            new AppStaticsUtil.EventBuilder().eventId("SplashAdClick").addParam("ad_network", platform).sendToSensor();
            ADShowApi.adCount(platform,3,1,null);
        } else if(type == PlatformAD.ADType.INTERSTITIAL){
            ADLogUtil.inter("插屏上报","点击平台"+ platform);
            interSensorStatics(ADActionType.CLICK,platform);
            ADShowApi.adCount(platform,3,1,null);
        }else {
            ADLogUtil.inter("视频上报","点击平台"+ platform);
            // Read by the next COMPLETE event as is_click; the next PLAY_START resets it.
            currentVideoAdClicked = true;
            // AD_CLICK maps to AdViewClick, which is a different event from CLICK's
            // AdPositionClick.
            videoSensorStatics(ADActionType.AD_CLICK,platform,getAdParam());
            ADShowApi.adCount(platform,3,1,null);
        }
    }

    @Override
    public void onClose(PlatformAD.ADType type, String platform) {
        // Only interstitials report analytics and hide the popup; AdPolicyHelper still receives
        // every type.
        if (type == PlatformAD.ADType.INTERSTITIAL) {
            interSensorStatics(ADActionType.CLOSE, platform);
            ADHelper.hideAdPopupDialog(true);
        }
        AdPolicyHelper.onAdClose(type);
    }

    /**
     * Returns a new empty list when none is configured, so callers do not receive null. Otherwise
     * it returns the config's own list.
     */
    public ArrayList<AppleInfo> getFreeAdAppleInfos() {
        if (mAdConfig != null && mAdConfig.freeAdAppleInfos != null) {
            return mAdConfig.freeAdAppleInfos;
        }else {
            return new ArrayList<>();
        }
    }

    public boolean isMainSwitchOpen() {
        return mAdConfig != null && mAdConfig.isMainSwtichOpen();
    }

    public boolean getSwitchByType(int type) {
        // An open main switch implies mAdConfig is non-null, which guards the dereference below.
        // Type keys missing from switchSetting count as off.
        if (!isMainSwitchOpen()) return false;
        if (mAdConfig.switchSetting.indexOfKey(type) >= 0) {
            return mAdConfig.switchSetting.get(type).isSwitchOpen();
        }else {
            return false;
        }
    }

    public int getTimeInterval() {
        // Like the getters that follow, this returns a fixed fallback (here 180) when no config is
        // loaded, and the config value otherwise.
        return mAdConfig == null ? 180 : mAdConfig.time_interval;
    }

    public int getAdTimes() {
        return mAdConfig == null ? 4 : mAdConfig.times;
    }

    public int getAdTimesLimit() {
        return mAdConfig == null ? 999 : mAdConfig.timesLimit;
    }

    public int getAdFirstTimes() {
        return mAdConfig == null ? 2 : mAdConfig.firstTimes;
    }

    public int getAdMinInterval() {
        return mAdConfig == null ? 90 : mAdConfig.minInterval;
    }

    public int getFirstTimeInterval() {
        return mAdConfig == null ? 120 : mAdConfig.first_time_interval;
    }

    public int getCustomAdTimes() {
        return mAdConfig == null ? 5 : mAdConfig.excessive_ad_count;
    }

    public int getDelayLoadTime() {
        return mAdConfig == null ? 700 : mAdConfig.delay_load;
    }

    public boolean isAdBefore() {
        return mAdConfig != null && mAdConfig.isAdBefore();
    }

    public static int getChestSubCdTime() {
        // Fallback is 60*60 = 3600.
        if (getInstance().mAdConfig == null) return 60*60;
        return getInstance().mAdConfig.chest_sub_cd_time;
    }

    /**
     * Overwrites six fields of the loaded config in place, mapping snake_case source names to the
     * config's fields (for example first_times to firstTimes). Nothing changes if no config is
     * loaded or the input is null or empty. mAdConfigJson is not updated.
     */
    public void refreshAdConfig(ChannelAdConfig config) {
        if (mAdConfig != null && config != null && !config.isEmpty()) {
            mAdConfig.times = config.times;
            mAdConfig.time_interval = config.time_interval;
            mAdConfig.firstTimes = config.first_times;
            mAdConfig.first_time_interval = config.first_time_interval;
            mAdConfig.timesLimit = config.times_limit;
            mAdConfig.minInterval = config.min_interval;
        }
    }

    //视频id
    public String currentVideoAdViewId;
    /**
     * Measured in seconds (milliseconds / 1000). Set on PLAY_START and used to compute the
     * COMPLETE duration.
     */
    public long currentVideoAdStartTime;
    /**
     * Set by a video click and reported and reset through videoSensorStatics.
     */
    public boolean currentVideoAdClicked;
    //插屏id（也有视频）
    public String currentInterOrVideoAdPosId;
    /**
     * Set in onShow for video and interstitial shows, together with the position id above.
     */
    public long currentInterOrVideoAdShowTime;
    //更新服务器统计:视频
    public void updateVideoTimes(int videoLocationType, ADActionType adActionType, String jsonStrAdImp) {
        // The location type must be stored before videoSensorStatics runs, because that method
        // reads it for ad_position_id and to choose the show_count key.
        currentVideoLocationType = videoLocationType;
        ADShowApi.videoUpload(currentVideoLocationType, adActionType, null);
        videoSensorStatics(adActionType, jsonStrAdImp);
    }

    /**
     * Same as updateVideoTimes but with action ERROR; errMsg becomes the error_message field when
     * it is not empty.
     */
    public void updateVideoErrorTimes(int videoLocationType, String errMsg, String jsonStrAdImp) {
        currentVideoLocationType = videoLocationType;
        ADShowApi.videoUpload(currentVideoLocationType, ADActionType.ERROR, null);
        videoSensorStatics(ADActionType.ERROR, jsonStrAdImp, errMsg);
    }
    /**
     * Overload whose param entries are copied into the analytics map first, so the fields added
     * later overwrite keys with the same name.
     */
    public void updateVideoTimes(int videoLocationType, ADActionType adActionType, String jsonStrAdImp, HashMap<String, Object> param) {
        currentVideoLocationType = videoLocationType;
        ADShowApi.videoUpload(currentVideoLocationType, adActionType, null);
        videoSensorStatics(adActionType, jsonStrAdImp, param);
    }

    public void updateVideoErrorTimes(int videoLocationType, String errMsg, String jsonStrAdImp, HashMap<String, Object> param) {
        currentVideoLocationType = videoLocationType;
        ADShowApi.videoUpload(currentVideoLocationType, ADActionType.ERROR, null);
        videoSensorStatics(ADActionType.ERROR, jsonStrAdImp, errMsg,param);
    }

    //更新服务器统计:插屏
    public void updateInterTimes(int interLocationType, ADActionType adActionType, String jsonStrAdImp) {
        currentInterLocationType = interLocationType;
        interSensorStatics(adActionType, jsonStrAdImp);
    }

    //神策上报用的广告位
    private int currentVideoLocationType;
    private int currentInterLocationType;

    /**
     * The overloads below fill the missing error message and extra params with null and delegate
     * to the four-argument version.
     */
    private void videoSensorStatics(ADActionType adActionType, String jsonStrAdImp) {
        videoSensorStatics(adActionType, jsonStrAdImp, null,null);
    }
    private void videoSensorStatics(ADActionType adActionType, String jsonStrAdImp, HashMap<String,Object> param) {
        videoSensorStatics(adActionType, jsonStrAdImp, null,param);
    }

    private void videoSensorStatics(ADActionType adActionType, String jsonStrAdImp, String errMsg) {
        videoSensorStatics(adActionType, jsonStrAdImp, errMsg, null);
    }

    /**
     * Builds one analytics event for a video action. Actions without a mapping here (for example
     * CLOSE) leave eventId empty, so the map is built but nothing is sent.
     */
    private void videoSensorStatics(ADActionType adActionType, String jsonStrAdImp, String errMsg, HashMap<String, Object> param) {
        String eventId = "";
        if (adActionType == ADActionType.DISPLAY) {
            eventId = "AdPositionView";
        } else if (adActionType == ADActionType.CLICK) {
            eventId = "AdPositionClick";
        } else if (adActionType == ADActionType.COMPLETE) {
            eventId = "AdViewComplete";
        } else if(adActionType == ADActionType.CHECK) {
            eventId = "AdCheck";
        } else if (adActionType == ADActionType.PLAY_START){
            eventId = "AdViewStart";
        } else if (adActionType == ADActionType.ERROR){
            eventId = "AdViewError";
        } else if (adActionType == ADActionType.AD_CLICK) {
            eventId = "AdViewClick";
        }

        HashMap<String, Object> paramMap = new HashMap<>();
        // Caller params go in first, so show_count, ad_position_id and ad_network put later
        // replace caller values with the same keys.
        if (param != null ) paramMap.putAll(param);
        // CHECK events carry no show_count; every other action reads the daily count for the
        // current video location.
        if (adActionType != ADActionType.CHECK) {
            int showCount = getVideoAdShowCount();
            LogUtils.e("jcj", "videoSensorStatics: showcount "+showCount + " currentVideoLocationType: " + currentVideoLocationType );
            paramMap.put("show_count", showCount);
        }
        // ad_prop_type for CLICK and DISPLAY is "1" if the super ad card is enabled, else "2" if a
        // video is ready on the top activity, else "0".
        if (adActionType == ADActionType.CLICK || adActionType == ADActionType.DISPLAY) {
            int state = 0;
            if (ADHelper.isSuperADCardEnabled()){
                state = 1;
            }else if (WeVideoManager.getInstance().checkAdReady(AppManager.getInstance().getTopActivity(),false)){
                state = 2;
            }
            paramMap.put("ad_prop_type", String.valueOf(state));
        } else if (adActionType == ADActionType.PLAY_START){
            // The view id joins the uid and the start second. For example, uid u1 starting at
            // second 1000 gives "u1_1000". Resetting the click flag here ties later clicks to this
            // view.
            currentVideoAdStartTime = System.currentTimeMillis() / 1000;
            currentVideoAdViewId = LoginHelper.getUid() + "_" + currentVideoAdStartTime;
            currentVideoAdClicked = false;
            paramMap.put("ad_view_id",currentVideoAdViewId);
        } else if (adActionType == ADActionType.COMPLETE){
            paramMap.put("ad_view_id",currentVideoAdViewId);
            paramMap.put("is_click",currentVideoAdClicked);
            // For example, a start at second 1000 and completion at second 1030 give a duration of
            // 30.
            long time = System.currentTimeMillis() / 1000 - currentVideoAdStartTime;
            paramMap.put("duration", time);
        }
        paramMap.put("ad_position_id", String.valueOf(this.currentVideoLocationType));

        // Only PLAY_START parses the string as JSON to take network_id and ecpm. If parsing fails,
        // the raw string becomes ad_network. Other actions use the raw string directly.
        if (!TextUtils.isEmpty(jsonStrAdImp)) {
            if(adActionType == ADActionType.PLAY_START){
                try {
                    JSONObject jsonData = new JSONObject(jsonStrAdImp);
                    paramMap.put("ad_network", jsonData.optString("network_id", ""));
                    //增加ecpm字段
                    paramMap.put("ad_ecpm", jsonData.optString("ecpm",""));
                } catch (JSONException e) {
                    paramMap.put("ad_network", jsonStrAdImp);
                }
            }else {
                paramMap.put("ad_network",jsonStrAdImp);
            }
        }

        if (!TextUtils.isEmpty(errMsg)) {
            LogUtils.e("ADManager", "videoSensorStatics: error msg  " + errMsg);
            paramMap.put("error_message", errMsg);
        }

        if (!TextUtils.isEmpty(eventId)) {
            AppStaticsUtil.sendToSensor(SkApplication.getInstance(), eventId, paramMap);
            // Only a PLAY_START produces AdViewStart, so the ROAS map below is filled by the same
            // JSON parsing with ad_type 1.
            if(StringUtil.equal(eventId,"AdViewStart")){
                //roas 激励视频展示后 神策-广告 platform 调用RoasDataUtil.trackEvent with adType 1
                Map<String, Object> map = new HashMap<>();
                map.put("ad_type", 1);
                if(adActionType == ADActionType.PLAY_START){
                    try {
                        JSONObject jsonData = new JSONObject(jsonStrAdImp);
                        map.put("ad_platform", jsonData.optString("network_id", ""));
                        //增加ecpm字段
                        map.put("ad_ecpm", jsonData.optString("ecpm",""));
                    } catch (JSONException e) {
                        map.put("ad_platform", jsonStrAdImp);
                    }
                }else {
                    map.put("ad_platform",jsonStrAdImp);
                }
                RoasDataUtil.trackEvent("adview",map);
            }
        }
    }

    /**
     * Only location types 38, 33, 32, 31 and 12 have counters; any other type reports 0.
     */
    private int getVideoAdShowCount() {
        int count = 0;
        if (currentVideoLocationType == 38) {
            count = getAdShowCount(AD_VIDEO_BUFF_AD_COUNT);
        } else if (currentVideoLocationType == 33) {
            count = getAdShowCount(AD_VIDEO_CHALLAGE_ROULETTE_AD_COUNT);
        } else if (currentVideoLocationType == 32) {
            count = getAdShowCount(AD_VIDEO_LIMIT_ROULETTE_AD_COUNT);
        } else if (currentVideoLocationType == 31) {
            count = getAdShowCount(AD_VIDEO_ENDLESS_ROULETTE_AD_COUNT);
        } else if (currentVideoLocationType == 12) {
            count = getAdShowCount(AD_VIDEO_TRIAL_SKIN_AD_COUNT);
        }
        return count;
    }

    /**
     * The parameter shadows the field of the same name. The three roulette types share a 4000 ms
     * throttle with a strict comparison. For example, after an add for 33 at t=10000, an add for
     * 32 at t=12000 is skipped, and one at t=14000 is also skipped because 4000 is not greater
     * than 4000.
     */
    public void addVideoAdShowCount(int currentVideoLocationType) {
        if (currentVideoLocationType == 38) {
            addAdShowCount(AD_VIDEO_BUFF_AD_COUNT);
        } else if (currentVideoLocationType == 33) {
            if (System.currentTimeMillis() - lastAddRouletteShowCountTime > ROULETTE_SHOU_COUNT_INTEVAL) {
                addAdShowCount(AD_VIDEO_CHALLAGE_ROULETTE_AD_COUNT);
                lastAddRouletteShowCountTime = System.currentTimeMillis();
            }

        } else if (currentVideoLocationType == 32) {
            if (System.currentTimeMillis() - lastAddRouletteShowCountTime > ROULETTE_SHOU_COUNT_INTEVAL) {
                addAdShowCount(AD_VIDEO_LIMIT_ROULETTE_AD_COUNT);
                lastAddRouletteShowCountTime = System.currentTimeMillis();
            }

        } else if (currentVideoLocationType == 31) {
            if (System.currentTimeMillis() - lastAddRouletteShowCountTime > ROULETTE_SHOU_COUNT_INTEVAL) {
                addAdShowCount(AD_VIDEO_ENDLESS_ROULETTE_AD_COUNT);
                lastAddRouletteShowCountTime = System.currentTimeMillis();
            }
        } else if (currentVideoLocationType == 12) {
            addAdShowCount(AD_VIDEO_TRIAL_SKIN_AD_COUNT);
        }

    }

    //插屏上报
    private void interSensorStatics(ADActionType adActionType, String jsonStrAdImp) {
        String eventId = "";
        if (adActionType == ADActionType.PLAY_START) {
            eventId = "InterstitialAdView";
            // Incrementing before show_count is read means the first interstitial of the day
            // reports 1.
            addAdShowCount(AD_INTER_AD_COUNT);
        } else if (adActionType == ADActionType.CLOSE) {
            eventId = "InterstitialAdClose";
        } else if (adActionType == ADActionType.CHECK) {
            eventId = "InterstitialAdCheck";
        } else if (adActionType == ADActionType.CLICK) {
            eventId = "InterstitialAdClick";
        }
        HashMap<String, Object> paramMap = new HashMap<>();
        if (adActionType != ADActionType.CHECK) {
            int showCount = getAdShowCount(AD_INTER_AD_COUNT);
            LogUtils.e("jcj", "iNTERSensorStatics: showcount "+showCount);
            paramMap.put("show_count", showCount);
        }

        // Uses the location set by the last updateInterTimes call, which can be stale for shows
        // arriving through onShow.
        paramMap.put("ad_position_id", String.valueOf(this.currentInterLocationType));
        if (!TextUtils.isEmpty(jsonStrAdImp)) {
            if(adActionType == ADActionType.PLAY_START){
                try {
                    JSONObject jsonData = new JSONObject(jsonStrAdImp);
                    paramMap.put("ad_network", jsonData.optString("network_id", ""));
                    //增加ecpm字段
                    paramMap.put("ad_ecpm", jsonData.optString("ecpm",""));
                } catch (JSONException e) {
                    paramMap.put("ad_network", jsonStrAdImp);
                }
            }else {
                paramMap.put("ad_network",jsonStrAdImp);
            }
        }

        if (!TextUtils.isEmpty(eventId)) {
            AppStaticsUtil.sendToSensor(SkApplication.getInstance(), eventId, paramMap);
            // Only PLAY_START yields InterstitialAdView, so the ROAS event uses ad_type 2 and the
            // same JSON extraction as above.
            if (StringUtil.equal(eventId, "InterstitialAdView")) {
                //roas 插屏展示后 神策-广告 platform 调用RoasDataUtil.trackEvent with adType 2
                Map<String, Object> map = new HashMap<>();
                map.put("ad_type", 2);
                if(adActionType == ADActionType.PLAY_START){
                    try {
                        JSONObject jsonData = new JSONObject(jsonStrAdImp);
                        map.put("ad_platform", jsonData.optString("network_id", ""));
                        //增加ecpm字段
                        map.put("ad_ecpm", jsonData.optString("ecpm",""));
                    } catch (JSONException e) {
                        map.put("ad_platform", jsonStrAdImp);
                    }
                }else {
                    map.put("ad_platform",jsonStrAdImp);
                }
                RoasDataUtil.trackEvent("adview", map);
            }
        }
    }

    /**
     * platform may be a JSON object carrying ad_tag or a plain tag string. If parsing fails, the
     * whole string is used as the tag. JSON without ad_tag yields "". For example, {"ad_tag":"x"}
     * looks up tag "x". Types other than INTERSTITIAL and VIDEO, or an unknown tag, return "".
     */
    private String getCurrentAdPosId(PlatformAD.ADType adType, String platform) {
        String posID = "";
        if (!TextUtils.isEmpty(platform)) {
            String adTag = platform;
            try {
                JSONObject object = new JSONObject(platform);
                adTag = object.optString("ad_tag", "");
            } catch (JSONException e) {
            }

            if (TextUtils.isEmpty(adTag)) return "";

            if (adType == PlatformAD.ADType.INTERSTITIAL) {
                AdTypeBase adTypeBase = ADHelper.getInterAdByTag(adTag);
                if (adTypeBase != null) {
                    posID = adTypeBase.getConfig().adPos;
                }
            }else if (adType == PlatformAD.ADType.VIDEO) {
                AdTypeBase adTypeBase = ADHelper.getVideoByTag(adTag);
                if (adTypeBase != null) {
                    posID = adTypeBase.getConfig().adPos;
                }
            }
        }

        return posID;
    }

    /**
     * These six keys are the per-day counters that clearAllShowCountData resets together.
     */
    private static final String AD_INTER_AD_COUNT = "inter_ad_show_count";
    private static final String AD_VIDEO_BUFF_AD_COUNT = "video_ad_buff_show_count";
    private static final String AD_VIDEO_CHALLAGE_ROULETTE_AD_COUNT = "video_ad_challage_roulette_show_count";
    private static final String AD_VIDEO_LIMIT_ROULETTE_AD_COUNT = "video_ad_limit_roulette_show_count";
    private static final String AD_VIDEO_ENDLESS_ROULETTE_AD_COUNT = "video_ad_endless_roulette_show_count";
    private static final String AD_VIDEO_TRIAL_SKIN_AD_COUNT = "video_ad_trial_skin_show_count";

    /**
     * Holds the int day value from OffGameUserAdHelper.getToday() for the day the counters belong
     * to.
     */
    private static final String AD_RECORD_SHOW_COUNT_TIME = "record_ad_show_count_time";
    /**
     * When the stored day differs from today, all six counters are cleared before the increment.
     * On first run the stored value 0 differs from today, so the counters are cleared and this
     * count goes from 0 to 1.
     */
    private void addAdShowCount(String type) {
        int oldTime= PrefUtil.getInstance().getInt(AD_RECORD_SHOW_COUNT_TIME,0);
        int todayTime = OffGameUserAdHelper.getInstance().getToday();
        if(todayTime != oldTime) {
            clearAllShowCountData();
        }
        int count = getAdShowCount(type);
        count ++;
        PrefUtil.getInstance().setInt(type, count);
    }

    /**
     * Storing today's value last is what stops addAdShowCount from clearing again later the same
     * day. The custom-ad count under excessive_ad_count is not touched here; it has its own reset
     * in getCurrentCustomAdCount.
     */
    private void clearAllShowCountData() {
        PrefUtil.getInstance().clear(AD_VIDEO_BUFF_AD_COUNT);
        PrefUtil.getInstance().clear(AD_VIDEO_CHALLAGE_ROULETTE_AD_COUNT);
        PrefUtil.getInstance().clear(AD_VIDEO_LIMIT_ROULETTE_AD_COUNT);
        PrefUtil.getInstance().clear(AD_VIDEO_ENDLESS_ROULETTE_AD_COUNT);
        PrefUtil.getInstance().clear(AD_VIDEO_TRIAL_SKIN_AD_COUNT);
        PrefUtil.getInstance().clear(AD_INTER_AD_COUNT);
        PrefUtil.getInstance().setInt(AD_RECORD_SHOW_COUNT_TIME,OffGameUserAdHelper.getInstance().getToday());
    }
}
