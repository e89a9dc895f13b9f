/*
 * Parses the prop_list array inside data into a RewardInfo list and hands it to the callback, with
 * an empty string as the raw text.
 */
package com.talvavia.snake.net.http.handler.prop;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

import java.util.ArrayList;

public class GetGamePropHandler extends BaseHandler {

    private Callback<ArrayList<RewardInfo>> callback;

    public GetGamePropHandler(Callback<ArrayList<RewardInfo>> callback) {
        this.callback = callback;
    }

    @Override
    public void onOk(JsonObject response) throws Exception {
        Gson gson = new Gson();
        JsonObject data = response.getAsJsonObject("data");
        // With no callback, prop_list is never parsed at all.
        if (callback != null) {
            // A missing prop_list gives null from getAsJsonArray, and Gson then returns null, so
            // onSuccess can receive a null list.
            ArrayList<RewardInfo> propList = gson.fromJson(data.getAsJsonArray("prop_list"), new TypeToken<ArrayList<RewardInfo>>() {
            }.getType());
            callback.onSuccess(propList, "");
        }
    }

    @Override
    public void onFail(String errorMsg, JsonObject response) {
        if (callback != null) {
            callback.onFail(errorMsg);
        }
    }
}
