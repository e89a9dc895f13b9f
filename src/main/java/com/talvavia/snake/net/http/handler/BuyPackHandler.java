/*
 * Parses the items granted by a pack purchase from "data.item_list" into RewardInfo objects and
 * passes them to the generic Callback.
 */
package com.talvavia.snake.net.http.handler;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

import java.util.ArrayList;

public class BuyPackHandler extends BaseHandler {

    private Callback<ArrayList<RewardInfo>> callback;

    public BuyPackHandler(Callback<ArrayList<RewardInfo>> callback) {
        this.callback = callback;
    }

    @Override
    public void onOk(JsonObject rspObj) throws Exception {
        Gson gson = new Gson();
        JsonObject data = rspObj.getAsJsonObject("data");

        // Without a callback the response is not parsed.
        if (this.callback != null) {
            // Stays null when "item_list" is missing, so callers get null rather than an empty
            // list in that case.
            ArrayList<RewardInfo> rewardList = null;
            if (data.has("item_list")) {
                rewardList = gson.fromJson(data.getAsJsonArray("item_list"), new TypeToken<ArrayList<RewardInfo>>() {
                }.getType());
            }

            // The parse runs on the calling thread, and the second argument is always an empty
            // string.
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
