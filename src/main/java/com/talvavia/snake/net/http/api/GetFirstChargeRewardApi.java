/*
 * Posts a first-charge reward claim with the goods, resource and level ids as strings, and
 * FirstChargeRewardHandler passes the reply to the callback.
 */
package com.talvavia.snake.net.http.api;

import com.talvavia.snake.app.UrlConfig;
import com.talvavia.snake.net.http.SkHttpClient;
import com.talvavia.snake.net.http.handler.FirstChargeRewardHandler;

import java.util.HashMap;

public class GetFirstChargeRewardApi {

    /**
     * 领取首充奖励
     */
    public static void getFirstChargeReward(int goodId, int resourceId, int lv, FirstChargeRewardHandler.Callback callback) {
        HashMap<String, String> params = new HashMap<>();
        // The goodId argument is sent under the key "goods_id".
        params.put("goods_id", String.valueOf(goodId));
        params.put("resource_id", String.valueOf(resourceId));
        params.put("lv", String.valueOf(lv));
        SkHttpClient.post(UrlConfig.GET__FIRST_CHARGE_REWARD, params, new FirstChargeRewardHandler(callback));
    }
}
