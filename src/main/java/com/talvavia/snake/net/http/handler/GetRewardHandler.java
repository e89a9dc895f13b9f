/*
 * Parses the granted rewards from "data.reward" into RewardInfo objects and hands them to the
 * generic Callback with an empty string.
 */
package com.talvavia.snake.net.http.handler;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

import java.util.ArrayList;

public class GetRewardHandler extends BaseHandler {

    private Callback<ArrayList<RewardInfo>> callback;

    public GetRewardHandler(Callback<ArrayList<RewardInfo>> callback) {
        this.callback = callback;
    }

    @Override
    public void onOk(JsonObject rspObj) throws Exception {
        Gson gson = new Gson();
        JsonObject data = rspObj.getAsJsonObject("data");

        // With no callback, parsing is skipped entirely.
        if (this.callback != null) {
            // If "reward" is absent, the array is null and Gson returns null for it, so the
            // callback receives null. PackRewardHandler gives an empty list in that case instead.
            ArrayList<RewardInfo> rewardList =
                    gson.fromJson(data.getAsJsonArray("reward"), new TypeToken<ArrayList<RewardInfo>>() {
                    }.getType());

            this.callback.onSuccess(rewardList, "");
        }
    }

    @Override
    public void onFail(String errorMsg, JsonObject rspObj) {
        if (this.callback != null) {
            this.callback.onFail(errorMsg);
        }
    }
}
