/*
 * Parses an activity list reply into an ActivityModel. onOk turns the data object back into a JSON
 * string and binds it with a new Gson instance. It then calls onSuccess with an empty second
 * argument, while onFail forwards the message.
 */
package com.talvavia.snake.net.http.handler.activity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.activity.activity.ActivityModel;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

public class ActivityListHandler extends BaseHandler {

    /**
     * Must not be null, because neither path checks it.
     */
    private Callback<ActivityModel> callback;

    public ActivityListHandler(Callback<ActivityModel> callback) {
        this.callback = callback;
    }

    @Override
    public void onOk(JsonObject rawData) throws Exception {
        Gson gson = new Gson();
        JsonElement jsonObject = rawData.getAsJsonObject("data");
        ActivityModel activityModel = gson.fromJson(jsonObject.toString(), ActivityModel.class);
        callback.onSuccess(activityModel, "");
    }

    @Override
    public void onFail(String msg, JsonObject rawData) {
        callback.onFail(msg);
    }

}
