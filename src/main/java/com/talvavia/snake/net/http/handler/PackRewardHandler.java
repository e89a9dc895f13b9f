/*
 * Parses rewards from "data.reward" into RewardInfo objects and hands them to the generic Callback
 * together with the full response text.
 */
package com.talvavia.snake.net.http.handler;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

import java.util.ArrayList;

public class PackRewardHandler extends BaseHandler {
    private Callback<ArrayList<RewardInfo>> callback;

    public PackRewardHandler(Callback<ArrayList<RewardInfo>> callback) {
        this.callback = callback;
    }

    @Override
    public void onOk(JsonObject rspObj) throws Exception {
        JsonObject data = rspObj.getAsJsonObject("data");
        // Starts as an empty list, so a missing "reward" key reports zero rewards rather than
        // null.
        ArrayList<RewardInfo> rewardInfoList = new ArrayList<>();
        if (data.has("reward")) {
            JsonArray rewardArray = data.getAsJsonArray("reward");
            Gson gson = new Gson();
            rewardInfoList = gson.fromJson(rewardArray, new TypeToken<ArrayList<RewardInfo>>() {
            }.getType());
        }
        // The parse runs even with no callback, but only the report is skipped.
        if (this.callback != null) {
            // Unlike the other reward handlers, which pass an empty string, this one passes the
            // whole response JSON as the second argument.
            this.callback.onSuccess(rewardInfoList, rspObj.toString());
        }
    }

    @Override
    public void onFail(String errorMsg, JsonObject rspObj) {
        if (this.callback != null) {
            this.callback.onFail(errorMsg);
        }
    }
}
