/*
 * Fetches the endless-mode notices as a list of strings. onOk binds data.notice to a List of
 * String with the shared GsonInstance. A data object without notice yields an empty list, so a
 * reply without notices still counts as success. Failures forward their message to onFail.
 */
package com.talvavia.snake.net.http.handler.activity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.lib.json.GsonInstance;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * @description：获取无尽公告 handler
 */
public class GetEndlessNoticeHandler extends BaseHandler {

    private Callback<List<String>> callback;

    public GetEndlessNoticeHandler(Callback<List<String>> callback) {
        this.callback = callback;
    }

    @Override
    public void onOk(JsonObject rawData) throws Exception {
        // Gson's getAsJsonObject throws when data is not an object, and that exception propagates
        // out of onOk.
        JsonObject dataJson = rawData.get("data").getAsJsonObject();
        if (dataJson.isJsonObject()) {
            if (dataJson.has("notice")) {
                JsonElement jsonElement = dataJson.get("notice");
                List<String> endlessNotice = GsonInstance.getInstance().fromJson(jsonElement, new TypeToken<List<String>>() {
                }.getType());

                callback.onSuccess(endlessNotice, "");
            } else {
                // A new empty ArrayList lets callers iterate without a null check when no notices
                // exist.
                callback.onSuccess(new ArrayList<>(), "");
            }

        } else {
            callback.onFail("数据异常");
        }
    }

    @Override
    public void onFail(String msg, JsonObject rawData) {
        callback.onFail(msg);
    }

}
