/*
 * Posts an empty parameter map to the charge pack config endpoint. GetChargeRewardConfigHandler
 * reports the result to the callback.
 */
package com.talvavia.snake.net.http.api;

import com.talvavia.snake.app.UrlConfig;
import com.talvavia.snake.net.http.SkHttpClient;
import com.talvavia.snake.net.http.handler.GetChargeRewardConfigHandler;

import java.util.HashMap;

/**
 * 获取充值送钻石活动
 */
public class GetChargeRewardConfigApi {

    /**
     * 获取充值送钻石活动
     *
     * @param callback callback
     */
    public static void getChargeRewardConfig(GetChargeRewardConfigHandler.Callback callback) {
        HashMap<String, String> params = new HashMap<>();
        // An empty map is passed here, not null as some other calls in this package do.
        SkHttpClient.post(UrlConfig.GET_CHARGE_PACK_CONFIG, params, new GetChargeRewardConfigHandler(callback));
    }
}
