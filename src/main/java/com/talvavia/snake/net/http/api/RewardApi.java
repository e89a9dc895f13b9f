/*
 * Claims rewards from the server, either by gift-pack code or by a WeChat code, posting the code
 * as a single form field to a UrlConfig endpoint.
 */
package com.talvavia.snake.net.http.api;

import com.talvavia.snake.app.UrlConfig;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.net.http.SkHttpClient;
import com.talvavia.snake.net.http.handler.GetWechatRewardHandler;
import com.talvavia.snake.net.http.handler.PackRewardHandler;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

import java.util.ArrayList;
import java.util.HashMap;

public class RewardApi {

    // 礼包奖励
    public static void getPackReward(String pack_code, BaseHandler.Callback<ArrayList<RewardInfo>> callback) {
        HashMap<String, String> params = new HashMap<>();
        // The code is sent as given, and PackRewardHandler turns the reply into the list of
        // RewardInfo handed to the callback.
        params.put("pack_code", pack_code);
        SkHttpClient.post(UrlConfig.REWARD_GET_PACK_REWARD, params, new PackRewardHandler(callback));
    }

    // 通过微信码领取奖励
    public static void getWechatReward(String wechatCode, GetWechatRewardHandler.Callback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("wechat_code", wechatCode);
        SkHttpClient.post(UrlConfig.REWARD_API_GET_WECHAT_REWARD, params, new GetWechatRewardHandler(callback));
    }
}
