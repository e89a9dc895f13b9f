/*
 * Reads the golden egg rewards a player collects. onOk binds data.reward_list to a List of
 * RewardInfo with the shared GsonInstance and passes it to onSuccess. A data object without
 * reward_list goes to onFail with a fixed message. Failures forward their own message.
 */
package com.talvavia.snake.net.http.handler.activity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.lib.json.GsonInstance;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

import java.util.List;

/**
 * @description：领取金蛋奖励信息 handler
 */
public class GetEggRewardHandler extends BaseHandler {

    private Callback<List<RewardInfo>> callback;

    public GetEggRewardHandler(Callback<List<RewardInfo>> callback) {
        this.callback = callback;
    }

    @Override
    public void onOk(JsonObject rawData) throws Exception {
        // Gson's getAsJsonObject throws if data is not an object, and that exception leaves onOk.
        JsonObject dataJson = rawData.get("data").getAsJsonObject();
        if (dataJson.isJsonObject()) {
            // Unlike the endless notice reply, a missing list here counts as failure, not as an
            // empty result.
            if (dataJson.has("reward_list")) {
                JsonElement jsonElement = dataJson.get("reward_list");
                // The TypeToken carries the generic element type so that Gson builds RewardInfo
                // objects rather than maps.
                List<RewardInfo> list = GsonInstance.getInstance().fromJson(jsonElement, new TypeToken<List<RewardInfo>>() {
                }.getType());

                callback.onSuccess(list, "");
            } else {
                callback.onFail("数据异常");
            }

        } else {
            callback.onFail("数据异常");
        }
    }

    @Override
    public void onFail(String msg, JsonObject rawData) {
        callback.onFail(msg);
    }

}
