/*
 * Deserializes the "data" object of a splash-config response into a SplashInfo and delivers it
 * through the generic BaseHandler.Callback. The raw-result argument is always an empty string. A
 * null parse result goes through onFail.
 */
package com.talvavia.snake.net.http.handler.ad;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.ad.SplashInfo;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

public class SplashConfigHandler extends BaseHandler {
    private Callback<SplashInfo> callback;

    public SplashConfigHandler(Callback<SplashInfo> callback) {
        this.callback = callback;
    }


    @Override
    public void onOk(JsonObject jsonObject) throws Exception {
        JsonElement jData = jsonObject.getAsJsonObject("data");
        // The element is turned back into a string and parsed again. If "data" is absent, jData is
        // null and toString throws. BaseHandler.onSuccess catches that and reports "数据异常".
        SplashInfo splashInfo = new Gson().fromJson(jData.toString(), SplashInfo.class);

        // When the callback is null, neither branch runs, so a null parse result is not reported
        // anywhere.
        if (callback != null) {
            if (splashInfo != null) {
                callback.onSuccess(splashInfo, "");
            } else {
                onFail("数据异常", jsonObject);
            }
        }
    }

    @Override
    public void onFail(String msg, JsonObject data) {
        if (callback != null) {
            callback.onFail(msg);
        }
    }
}
