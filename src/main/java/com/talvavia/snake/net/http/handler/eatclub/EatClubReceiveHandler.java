/*
 * Reads the reward_list array from the response's data object and hands it to the callback as a
 * Gson-deserialized list of RewardInfo. Server errors pass their code straight to onFail.
 */
package com.talvavia.snake.net.http.handler.eatclub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

import java.lang.reflect.Type;
import java.util.List;

public class EatClubReceiveHandler extends BaseHandler {

    private BaseHandler.Callback<List<RewardInfo>> callback;

    public EatClubReceiveHandler(Callback<List<RewardInfo>> callback) {
        this.callback = callback;
    }

    @Override
    public void onOk(JsonObject response) throws Exception {
        JsonObject data = response.getAsJsonObject("data");
        if (data.isJsonObject()) {
            Type entityType = new TypeToken<List<RewardInfo>>() {
            }.getType();
            // If reward_list is absent, itemList is null and Gson returns null for a null element,
            // so onSuccess can receive a null list.
            JsonArray itemList = data.getAsJsonArray("reward_list");
            List<RewardInfo> entityObject = new Gson().fromJson(itemList, entityType);
            callback.onSuccess(entityObject, "");
        } else {
            callback.onFail("数据异常");
        }
    }

    @Override
    public void onFail(String _error_code, JsonObject response) {
        callback.onFail(_error_code);
    }
}
