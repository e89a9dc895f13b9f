/*
 * Reads the rewards granted when an activity is claimed. onOk takes the data object and reads its
 * reward array. Gson binds that array to a List of RewardInfo through a TypeToken, and the list
 * goes to onSuccess. Failures forward their message to onFail.
 */
package com.talvavia.snake.net.http.handler.activity;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * @description：领取活动 handler
 */
public class ActivityReceiveHandler extends BaseHandler {

    private Callback<List<RewardInfo>> callback;

    public ActivityReceiveHandler(Callback<List<RewardInfo>> callback) {
        this.callback = callback;
    }

    @Override
    public void onOk(JsonObject rawData) throws Exception {
        JsonObject dataJson = rawData.getAsJsonObject("data");
        if (dataJson.isJsonObject()) {
            // The anonymous TypeToken subclass keeps the List<RewardInfo> element type at runtime,
            // which a plain List.class could not give Gson.
            Type type = new TypeToken<List<RewardInfo>>() {
            }.getType();
            // getAsJsonArray returns null when reward is absent, and Gson's fromJson returns null
            // for a null element, so onSuccess can receive null.
            JsonArray jsonElement = dataJson.getAsJsonArray("reward");
            Gson gson = new Gson();
            List<RewardInfo> list = gson.fromJson(jsonElement, type);
            callback.onSuccess(list, "");
        } else {
            callback.onSuccess(new ArrayList<>(), "");
        }
    }

    @Override
    public void onFail(String msg, JsonObject rawData) {
        callback.onFail(msg);
    }
}
