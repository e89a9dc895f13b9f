/*
 * Fetches the egg hatching progress. The data object is bound to HatchEggProgress with the shared
 * GsonInstance and passed to onSuccess with an empty second argument. Failures forward their
 * message to onFail.
 */
package com.talvavia.snake.net.http.handler.activity;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvavia.snake.lib.json.GsonInstance;
import com.talvavia.snake.model.entity.activity.hatchagg.HatchEggProgress;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

/**
 * @description：获取孵化进度 handler
 */
public class HatchEggProgressHandler extends BaseHandler {

    /**
     * Annotated non-null at the constructor, and every path calls it without a check.
     */
    private Callback<HatchEggProgress> callback;

    public HatchEggProgressHandler(@NonNull Callback<HatchEggProgress> callback) {
        this.callback = callback;
    }

    @Override
    public void onOk(JsonObject rawData) throws Exception {
        // Gson's getAsJsonObject throws when data is not a JSON object, and that exception passes
        // out of onOk.
        JsonElement dataJson = rawData.get("data").getAsJsonObject();
        if (dataJson.isJsonObject()) {
            HatchEggProgress progress = GsonInstance.getInstance().fromJson(dataJson, HatchEggProgress.class);
            callback.onSuccess(progress, "");
        } else {
            callback.onFail("数据异常");
        }
    }

    @Override
    public void onFail(String msg, JsonObject rawData) {
        callback.onFail(msg);
    }


}
