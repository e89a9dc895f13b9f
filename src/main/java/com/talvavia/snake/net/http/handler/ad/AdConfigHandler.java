/*
 * Parses the server's ad configuration into an AdConfig and reports it, along with the raw
 * response text, to a Callback. The parsing runs as a task given to RxSchedulers.runIO. Any
 * exception in that task turns into a failure. Each failure, whether it comes from BaseHandler or
 * from parsing, is also sent as a "get_ad_config_error" stats event, posted to the main thread.
 * parseJson is static and has no side effects, so other code can call it directly on a saved
 * response.
 */
package com.talvavia.snake.net.http.handler.ad;

import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvavia.snake.helper.statictics.part.PerfStaticsUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.model.entity.ad.AdConfig;
import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.rxjava.RxSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 获取广告配置信息
 */
public class AdConfigHandler extends BaseHandler {
    private Callback callback;

    public AdConfigHandler(Callback callback) {
        this.callback = callback;
    }


    /**
     * Reads the "data" object. Each optional key overrides a default only when it is present.
     * Array entries are deserialized one element at a time with a single Gson instance. If "data"
     * is missing, jData is null and the first has() call throws; in onOk, that exception is
     * reported as a failure. A key holding a value of the wrong type makes getAsInt throw in the
     * same way.
     */
    public static AdConfig parseJson(JsonObject jsonObject) {
        JsonObject jData = jsonObject.getAsJsonObject("data");
        Gson gson = new Gson();

        AdConfig adInfo = new AdConfig();
        //默认数据
        List<AdConfig.VideoGrade> videoGrades = new ArrayList<>();
        List<AdConfig.IntertitialGrade> intertitialGrades = new ArrayList<>();
        List<AdConfig.ExcessiveAdGrade> excessiveAdGrades = new ArrayList<>();
        // These defaults apply when the server leaves the key out. For example, a response with no
        // "times" key yields times = 7 and timesLimit = 999.
        int times = 7;
        int firstTimes = 2;
        int timesLimit = 999;
        int adDiamondState = 2;
        int adReviveState = 2;
        if (jData.has("times")) {
            times = jData.get("times").getAsInt();
        }

        if (jData.has("first_times")) {
            firstTimes = jData.get("first_times").getAsInt();
        }

        if (jData.has("times_limit")) {
            timesLimit = jData.get("times_limit").getAsInt();
        }

        if (jData.has("ad_diamond_state")) {
            adDiamondState = jData.get("ad_diamond_state").getAsInt();
        }

        if (jData.has("ad_relive_state")) {
            adReviveState = jData.get("ad_relive_state").getAsInt();
        }

        // Unlike the counters above, these fields are written straight into adInfo. A missing key
        // leaves whatever AdConfig sets as its initial value.
        if (jData.has("review_state")) {
            adInfo.review_state = jData.get("review_state").getAsInt();
        }

        if (jData.has("delay_load")) {
            adInfo.delay_load = jData.get("delay_load").getAsInt();
        }

        if (jData.has("is_ad_before")) {
            adInfo.is_ad_before = jData.get("is_ad_before").getAsInt();
        }

        if (jData.has("ad_chest_reduce_time")) {
            adInfo.chest_sub_cd_time = jData.get("ad_chest_reduce_time").getAsInt();
        }

        if (jData.has("excessive_ad_count")) {
            adInfo.excessive_ad_count = jData.get("excessive_ad_count").getAsInt();
        }

        if (jData.has("min_interval")) {
            adInfo.minInterval = jData.get("min_interval").getAsInt();
        }

        if (jData.has("first_time_interval")) {
            adInfo.first_time_interval = jData.get("first_time_interval").getAsInt();
        }

        if (jData.has("time_interval")) {
            adInfo.time_interval = jData.get("time_interval").getAsInt();
        }

        if (jData.has("ad_percent")) {
            JsonArray jVideoGrades = jData.getAsJsonArray("ad_percent");
            Iterator<JsonElement> iterator = jVideoGrades.iterator();
            while (iterator.hasNext()) {
                // Gson returns null for a JSON null element, and such entries are skipped, so the
                // list holds only parsed objects. The two loops below follow the same rule.
                AdConfig.VideoGrade videoGrade = gson.fromJson(iterator.next(), AdConfig.VideoGrade.class);
                if (videoGrade != null) {
                    videoGrades.add(videoGrade);
                }
            }
        }

        if (jData.has("interstitial_ad_percent")) {
            JsonArray jIntertitialGrades = jData.getAsJsonArray("interstitial_ad_percent");
            Iterator<JsonElement> iterator = jIntertitialGrades.iterator();
            while (iterator.hasNext()) {
                AdConfig.IntertitialGrade intertitialGrade = gson.fromJson(iterator.next(), AdConfig.IntertitialGrade.class);
                if (intertitialGrade != null) {
                    intertitialGrades.add(intertitialGrade);
                }
            }
        }

        if (jData.has("excessive_ad")) {
            JsonArray jExcessiveAds = jData.getAsJsonArray("excessive_ad");
            Iterator<JsonElement> iterator = jExcessiveAds.iterator();
            while (iterator.hasNext()) {
                AdConfig.ExcessiveAdGrade excessiveAdGrade = gson.fromJson(iterator.next(), AdConfig.ExcessiveAdGrade.class);
                if (excessiveAdGrade != null) {
                    excessiveAdGrades.add(excessiveAdGrade);
                }
            }
        }

        //免费广告领体力
        ArrayList<AppleInfo> freeAdAppleInfos = new ArrayList<>();
        // Every element here is added as-is, with no null filter like the one in the grade loops.
        if (jData.has("goods_list")) {
            JsonArray jAppleInfos = jData.getAsJsonArray("goods_list");
            Iterator<JsonElement> iterator = jAppleInfos.iterator();
            while (iterator.hasNext()) {
                AppleInfo appleInfo = gson.fromJson(iterator.next(), AppleInfo.class);
                freeAdAppleInfos.add(appleInfo);
            }
        }
        // The entries are keyed by their type field. If two entries share a type, the later one
        // replaces the earlier one.
        SparseArray<AdConfig.AdSwitch> switchSetting = new SparseArray<>();
        if (jData.has("switch_setting")) {
            JsonArray autoSwitchArray = jData.getAsJsonArray("switch_setting");
            Iterator<JsonElement> iterator = autoSwitchArray.iterator();
            while (iterator.hasNext()) {
                AdConfig.AdSwitch switchBean = gson.fromJson(iterator.next(), AdConfig.AdSwitch.class);
                switchSetting.put(switchBean.type, switchBean);
            }
        }

        if (jData.has("ad_appid_config")) { // 添加广告聚合配置
            JsonArray adAppidConfig = jData.getAsJsonArray("ad_appid_config");
            Iterator<JsonElement> iterator = adAppidConfig.iterator();
            while (iterator.hasNext()) {
                AdConfig.AdAppidConfig adKeyConfig = gson.fromJson(iterator.next(), AdConfig.AdAppidConfig.class);
                // The entries are appended to the list already held by adInfo, not to a local list
                // that is assigned at the end.
                adInfo.adKeyConfigs.add(adKeyConfig);
            }
        }

        // The local values are copied in only after all parsing has succeeded. An exception midway
        // therefore never leads to a callback with a half-filled config.
        adInfo.times = times;
        adInfo.firstTimes = firstTimes;
        adInfo.timesLimit = timesLimit;
        adInfo.ad_diamond_state = adDiamondState;
        adInfo.ad_relive_state = adReviveState;
        adInfo.videoGrades = videoGrades;
        adInfo.freeAdAppleInfos = freeAdAppleInfos;
        adInfo.intertitialGrades = intertitialGrades;
        adInfo.excessiveGrades = excessiveAdGrades;
        adInfo.switchSetting = switchSetting;
        return adInfo;
    }

    @Override
    public void onFail(String msg, JsonObject data) {
        if (callback != null) {
            callback.onFail(msg);
        }
        // This runs even when callback is null, so every failure is counted in the stats.
        loadAdConfigStatics(msg);
    }

    private void loadAdConfigStatics(String errorMsg) {
        //上报执行对应接口信息
        MainHandlerUtil.post(() -> {
            //主线程上报
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("error_msg", errorMsg);
            PerfStaticsUtil.onNormalMapEvent("get_ad_config_error", hashMap);
        });
    }

    @Override
    public void onOk(JsonObject jsonObject) throws Exception {
        // Parsing and the callback both run inside RxSchedulers.runIO. As a result, onSuccess and
        // onFail are invoked from the thread that runs that task, not from the thread that called
        // onOk.
        RxSchedulers.runIO(() -> {
            try {
                if (callback != null) {
                    // Besides parsing errors, this catch also traps exceptions thrown by the
                    // callback's onSuccess. Such an exception leads to a later onFail call.
                    callback.onSuccess(parseJson(jsonObject), jsonObject.toString());
                }
            } catch (Exception e) {
                // A parse failure is reported twice: onFail sends "数据异常", and the next line sends
                // "数据解析异常".
                onFail("数据异常", null);
                loadAdConfigStatics("数据解析异常");
            }
        });
    }

    public interface Callback {
        void onSuccess(AdConfig adInfo, String json);

        void onFail(String msg);
    }
}
