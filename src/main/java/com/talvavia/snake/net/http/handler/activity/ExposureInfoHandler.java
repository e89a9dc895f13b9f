/*
 * Parses the data object of an activity display reply into an ExposureInfo using the shared
 * GsonInstance. The result goes to onSuccess with an empty second argument. Failures forward their
 * message to onFail.
 */
package com.talvavia.snake.net.http.handler.activity;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvavia.snake.lib.json.GsonInstance;
import com.talvavia.snake.model.entity.activity.activity.ExposureInfo;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

/**
 * @description：显示活动界面 handler
 */
public class ExposureInfoHandler extends BaseHandler {

    /**
     * Marked non-null at the constructor and used on every path without a check.
     */
    private Callback<ExposureInfo> callback;

    public ExposureInfoHandler(@NonNull Callback<ExposureInfo> callback) {
        this.callback = callback;
    }

    @Override
    public void onOk(JsonObject rawData) throws Exception {
        // Gson's getAsJsonObject throws when data is not a JSON object, and onOk is declared to
        // throw, so the exception passes to its caller.
        JsonElement jsonObject = rawData.get("data").getAsJsonObject();
        if (jsonObject.isJsonObject()) {
            ExposureInfo activityModel = GsonInstance.getInstance().fromJson(jsonObject, ExposureInfo.class);
            callback.onSuccess(activityModel, "");
        } else {
            callback.onFail("数据异常");
        }
    }

    @Override
    public void onFail(String msg, JsonObject rawData) {
        callback.onFail(msg);
    }

}
