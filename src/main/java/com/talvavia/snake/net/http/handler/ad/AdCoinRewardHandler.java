/*
 * Turns a successful ad-reward response into a list of RewardInfo and hands it to the callback.
 * BaseHandler calls onOk or onFail, and this class forwards each to the matching Callback method.
 */
package com.talvavia.snake.net.http.handler.ad;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

import java.util.ArrayList;

/**
 * 获得广告积分奖励相关数据
 */

public class AdCoinRewardHandler extends BaseHandler {
    private Callback callback;

    public AdCoinRewardHandler(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onOk(JsonObject jsonObject) throws Exception {
        JsonObject jData = jsonObject.getAsJsonObject("data");
        ArrayList<RewardInfo> rewardList = new ArrayList<>();
        // When the "reward" key is absent, the list stays empty, so onSuccess still runs and gets
        // an empty list.
        if (jData.has("reward")) {
            JsonArray jRewards = jData.getAsJsonArray("reward");
            // The anonymous TypeToken keeps the generic element type, so Gson builds RewardInfo
            // objects and not untyped maps.
            rewardList = new Gson().fromJson(jRewards, new TypeToken<ArrayList<RewardInfo>>() {
            }.getType());
        }

        callback.onSuccess(rewardList);
    }

    @Override
    public void onFail(String msg, JsonObject data) {
        // The callback may be null, and then the failure is dropped without notice.
        if (callback != null) {
            callback.onFail(msg);
        }
    }

    public interface Callback {
        void onSuccess(ArrayList<RewardInfo> rewardList);

        void onFail(String msg);
    }
}
