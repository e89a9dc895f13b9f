/*
 * Builds a KefuUserInfo from a response and always passes it through checkEmpty before reporting
 * it to the generic Callback. The response may wrap the fields in "data" or carry them at the top
 * level.
 */
package com.talvavia.snake.net.http.handler;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvavia.snake.module.customerservice.model.KefuUserInfo;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

public class KefuUserInfoHandler extends BaseHandler {
    private Callback<KefuUserInfo> callback;

    public KefuUserInfoHandler(Callback<KefuUserInfo> callback) {
        this.callback = callback;
    }

    @Override
    public void onOk(JsonObject rspObj) {
        JsonObject data;
        // Accepts both a wrapped response and a bare payload, reading fields from whichever object
        // holds them.
        if (rspObj.has("data")) {
            data = rspObj.getAsJsonObject("data");
        } else {
            data = rspObj;
        }
        // Without "kefu_info" it still reports success, with an empty model after checkEmpty and
        // an empty string instead of raw JSON.
        if (data == null || !data.has("kefu_info")) {
            KefuUserInfo kefuUserInfo = new KefuUserInfo();
            kefuUserInfo.checkEmpty();
            callback.onSuccess(kefuUserInfo, "");
            return;
        }
        KefuUserInfo kefuUserInfo = new Gson().fromJson(data, KefuUserInfo.class);
        if (data.has("user_info")) {
            JsonElement element = data.get("user_info");
            // The "user_info" element is kept as raw JSON text for later parsing, not mapped field
            // by field.
            kefuUserInfo.infoListStr = element.toString();
        }
        kefuUserInfo.checkEmpty();
        // Passes the payload object's text, not the whole response, and the callback has no null
        // check.
        callback.onSuccess(kefuUserInfo, data.toString());
    }

    @Override
    public void onFail(String errorMsg, @Nullable JsonObject rspObj) {
        callback.onFail(errorMsg);
    }
}
