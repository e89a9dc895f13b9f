/*
 * Claims an ad coin reward by posting the ad type and a bubble flag to GET_REWARD_AD_COIN_REWARD.
 */
package com.talvavia.snake.net.http.api;

import com.talvavia.snake.app.UrlConfig;
import com.talvavia.snake.net.http.SkHttpClient;
import com.talvavia.snake.net.http.handler.ad.AdCoinRewardHandler;

import java.util.HashMap;

/**
 * 领取广告币
 */
public class AdCoinApi {

    //领取广告币奖励
    public static void getAdCoinReward(int adType, AdCoinRewardHandler.Callback cb) {
        // Defaults to a normal bubble, which sends normal as 0.
        getAdCoinReward(adType, true, cb);
    }

    public static void getAdCoinReward(int adType, boolean isNormalBubble, AdCoinRewardHandler.Callback cb) {

        HashMap<String, String> new_params = new HashMap<>();
        new_params.put("show_type", String.valueOf(adType));
        // The flag is inverted: a normal bubble sends 0 and any other bubble sends 1.
        new_params.put("normal", String.valueOf(isNormalBubble ? 0 : 1));
        SkHttpClient.post(UrlConfig.GET_REWARD_AD_COIN_REWARD, new_params, new AdCoinRewardHandler(cb));
    }

}
