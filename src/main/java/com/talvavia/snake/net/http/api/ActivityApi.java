/*
 * Static wrappers for the activity and egg-hatching endpoints. Each builds a string map from its
 * arguments, posts it through SkHttpClient to a UrlConfig URL, and wraps the typed callback in a
 * handler that produces the model, such as a reward list, egg info or progress. Integer arguments
 * are sent as their decimal text.
 */
package com.talvavia.snake.net.http.api;

import com.talvavia.snake.app.UrlConfig;
import com.talvavia.snake.model.entity.activity.activity.ActivityModel;
import com.talvavia.snake.model.entity.activity.activity.ExposureInfo;
import com.talvavia.snake.model.entity.activity.hatchagg.EggInfo;
import com.talvavia.snake.model.entity.activity.hatchagg.HatchEggProgress;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.net.http.SkHttpClient;
import com.talvavia.snake.net.http.handler.activity.ActivityListHandler;
import com.talvavia.snake.net.http.handler.activity.ActivityReceiveHandler;
import com.talvavia.snake.net.http.handler.activity.ExposureInfoHandler;
import com.talvavia.snake.net.http.handler.activity.GetEggRewardHandler;
import com.talvavia.snake.net.http.handler.activity.GetEndlessNoticeHandler;
import com.talvavia.snake.net.http.handler.activity.HatchEggHandler;
import com.talvavia.snake.net.http.handler.activity.HatchEggProgressHandler;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

import java.util.HashMap;
import java.util.List;

public class ActivityApi {

    /**
     * The caller's type goes out under the name login_type.
     */
    public static void getActivityList(int type, BaseHandler.Callback<ActivityModel> cb) {
        HashMap<String, String> new_params = new HashMap<>();
        new_params.put("login_type", String.valueOf(type));
        SkHttpClient.post(UrlConfig.ACTIVIYT_GET_LIST, new_params, new ActivityListHandler(cb));
    }

    //获取蛋的奖励
    public static void getEggReward(int eggId, BaseHandler.Callback<List<RewardInfo>> cb) {
        HashMap<String, String> new_params = new HashMap<>();
        new_params.put("egg_id", String.valueOf(eggId));
        SkHttpClient.post(UrlConfig.ACTIVITY_API_GET_EGG_REWARD, new_params, new GetEggRewardHandler(cb));
    }

    /**
     * useAd is sent as given, in decimal text under use_ad; no range check happens here.
     */
    public static void hatchEgg(int eggId, int useAd, BaseHandler.Callback<EggInfo> cb) {
        HashMap<String, String> new_params = new HashMap<>();
        new_params.put("egg_id", String.valueOf(eggId));
        new_params.put("use_ad", String.valueOf(useAd));
        SkHttpClient.post(UrlConfig.ACTIVITY_API_HATCH_EGG, new_params, new HatchEggHandler(cb));
    }

    /**
     * Both IDs are put in as given, so null values go into the map unchanged.
     */
    public static void receiveReward(String eventId, String taskId, BaseHandler.Callback<List<RewardInfo>> cb) {
        HashMap<String, String> new_params = new HashMap<>();
        new_params.put("event_id", eventId);
        new_params.put("task_id", taskId);
        SkHttpClient.post(UrlConfig.ACTIVIYT_RECEIVE_REWARD, new_params, new ActivityReceiveHandler(cb));
    }

    /**
     * Sends an empty map, unlike getEndlessNotice, which uses the two-argument post and so passes
     * null params.
     */
    public static void getEggProgress(BaseHandler.Callback<HatchEggProgress> cb) {
        HashMap<String, String> new_params = new HashMap<>();
        SkHttpClient.post(UrlConfig.ACTIVITY_API_GET_EGG_PROGRESS, new_params, new HatchEggProgressHandler(cb));
    }

    //无尽模式公告
    public static void getEndlessNotice(BaseHandler.Callback<List<String>> cb) {
        // SkHttpClient.post(url, handler) forwards a null parameter map, so only what the net
        // assembly adds reaches the server.
        SkHttpClient.post(UrlConfig.GET_ENDLESS_NOTICE, new GetEndlessNoticeHandler(cb));
    }

    //获取曝光活动配置
    public static void getExposureInfo(BaseHandler.Callback<ExposureInfo> cb) {
        // Empty map, as in getEggProgress; the request carries only the general POST parameters
        // that SkHttpClient adds.
        HashMap<String, String> new_params = new HashMap<>();
        SkHttpClient.post(UrlConfig.ACTIVITY_API_GET_EXPOSURE_INFO,  new_params, new ExposureInfoHandler(cb));
    }


}
