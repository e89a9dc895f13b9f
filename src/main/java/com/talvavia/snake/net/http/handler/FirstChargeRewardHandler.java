/*
 * Parses the first-charge reward list from "data.reward" into RewardInfo objects and hands it to
 * this class's Callback.
 */
package com.talvavia.snake.net.http.handler;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

import java.util.ArrayList;

public class FirstChargeRewardHandler extends BaseHandler {

    private Callback callback;

    public FirstChargeRewardHandler(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onOk(JsonObject rspObj) throws Exception {
        JsonObject data = rspObj.getAsJsonObject("data");
        // Starts as an empty list, so a response without "reward" still reports success with zero
        // items.
        ArrayList<RewardInfo> rewardInfoList = new ArrayList<>();
        if (data.has("reward")) {
            JsonArray rewardArray = data.getAsJsonArray("reward");
            Gson gson = new Gson();
            rewardInfoList = gson.fromJson(rewardArray, new TypeToken<ArrayList<RewardInfo>>() {
            }.getType());
        }

        // There is no null check on the callback here or in onFail, so this handler must be built
        // with a non-null callback.
        this.callback.onSuccess(rewardInfoList);
    }

    @Override
    public void onFail(String errorMsg, JsonObject rspObj) {
        this.callback.onFail(errorMsg);
    }

    /**
     * Success carries the parsed list directly, with no raw response text.
     */
    public interface Callback {
        void onSuccess(ArrayList<RewardInfo> rewardInfoList);

        void onFail(String errorMsg);
    }
}
