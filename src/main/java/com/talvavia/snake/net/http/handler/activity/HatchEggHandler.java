/*
 * Parses a hatch golden egg reply. The data object is bound to EggInfo with the shared
 * GsonInstance and passed to onSuccess with an empty second argument. Failures forward their
 * message to onFail.
 */
package com.talvavia.snake.net.http.handler.activity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvavia.snake.lib.json.GsonInstance;
import com.talvavia.snake.model.entity.activity.hatchagg.EggInfo;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

/**
 * @description：孵化金蛋 handler
 */
public class HatchEggHandler extends BaseHandler {

    /**
     * Package-private, and it must be non-null because neither path checks it.
     */
    Callback<EggInfo> callback;

    public HatchEggHandler(Callback<EggInfo> callback) {
        this.callback = callback;
    }

    @Override
    public void onOk(JsonObject rawData) throws Exception {

        // getAsJsonObject throws if data is not an object, and the exception leaves onOk.
        JsonElement jsonObject = rawData.get("data").getAsJsonObject();
        if (jsonObject.isJsonObject()) {
            EggInfo eggInfo = GsonInstance.getInstance().fromJson(jsonObject, EggInfo.class);
            callback.onSuccess(eggInfo, "");
        } else {
            callback.onFail("数据异常");
        }

    }

    @Override
    public void onFail(String msg, JsonObject rawData) {
        callback.onFail(msg);
    }

}
