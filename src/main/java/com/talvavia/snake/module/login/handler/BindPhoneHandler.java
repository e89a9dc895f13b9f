/*
 * Turns a phone-bind reply into a list of rewards for the caller's callback. A failure reaches the
 * callback as its result string only.
 */
package com.talvavia.snake.module.login.handler;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

import java.util.ArrayList;
import java.util.List;

public class BindPhoneHandler extends BaseHandler {
    BaseHandler.Callback<List<RewardInfo>> callback;

    public BindPhoneHandler(BaseHandler.Callback<List<RewardInfo>> callback) {
        this.callback = callback;
    }

    @Override
    public void onOk(JsonObject response) {
        // rewards stays null when "data" has no "reward" key or the array fails to parse. In that
        // case the callback gets null, not an empty list.
        List<RewardInfo> rewards = null;
        JsonObject data = response.get("data").getAsJsonObject();
        if (data != null && data.has("reward")) {
            Gson gson = new Gson();
            try {
                rewards = gson.fromJson(data.get("reward"), new TypeToken<ArrayList<RewardInfo>>() {
                }.getType());
            } catch (Exception e) {}
        }
        if (callback != null) {
            // The second argument is always null here.
            callback.onSuccess(rewards, null);
        }
    }

    @Override
    public void onFail(String result, @Nullable JsonObject data) {
        if (callback != null) {
            callback.onFail(result);
        }
    }
}
