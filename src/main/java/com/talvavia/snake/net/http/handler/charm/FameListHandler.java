/*
 * Parses a fame-list response's data object into a FameListServerModel and reports it with that
 * object's JSON text. If data is present but not an object, an empty model and an empty string are
 * delivered as success. Neither path checks the callback for null.
 */
package com.talvavia.snake.net.http.handler.charm;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.social.charmRank.FameListServerModel;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

public class FameListHandler extends BaseHandler {
    private Callback<FameListServerModel> callback;

    public FameListHandler(Callback<FameListServerModel> callback) {
        this.callback = callback;
    }

    @Override
    public void onOk(JsonObject jsonObj) {
        // Throws when data is absent, because get then returns null.
        if (jsonObj.get("data").isJsonObject()) {
            JsonObject json = jsonObj.get("data").getAsJsonObject();

            FameListServerModel model = new Gson().fromJson(json, FameListServerModel.class);
            callback.onSuccess(model, json.toString());
        } else {
            callback.onSuccess(new FameListServerModel(), "");
        }
    }

    @Override
    public void onFail(String msg, @Nullable JsonObject jsonData) {
        callback.onFail(msg);
    }
}
