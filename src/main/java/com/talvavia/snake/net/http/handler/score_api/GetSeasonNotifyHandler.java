/*
 * Even on the success path the "code" field is checked. Only code 200 leads to parsing "data" into
 * NotifyData through the shared GsonInstance. Any other code sends the response's "message" to
 * onFail.
 */
package com.talvavia.snake.net.http.handler.score_api;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.lib.json.GsonInstance;
import com.talvavia.snake.model.entity.season.NotifyData;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

public class GetSeasonNotifyHandler  extends BaseHandler {

    private Callback<NotifyData> callback;

    public GetSeasonNotifyHandler(Callback<NotifyData> callback) {
        this.callback = callback;
    }

    @Override
    public void onOk(JsonObject jsonObj) {
        int code = jsonObj.get("code").getAsInt();
        if (code == 200) {
            JsonObject data = jsonObj.get("data").getAsJsonObject();
            NotifyData response = (NotifyData) GsonInstance.getInstance().fromJson(data, new TypeToken<NotifyData>() {
            }.getType());

            // The second callback argument is an empty string, not the raw JSON.
            callback.onSuccess(response, "");
        } else {
            // A non-200 body without a message field makes get return null, so this line throws
            // instead of reaching onFail.
            String error = jsonObj.get("message").getAsString();
            callback.onFail(error);
        }
    }

    @Override
    public void onFail(String error, @Nullable JsonObject jsonObj) {
        callback.onFail(error);
    }
}
