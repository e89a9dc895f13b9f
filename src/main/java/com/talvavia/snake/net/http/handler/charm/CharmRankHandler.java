/*
 * Parses a charm-rank response's data object into a CharmRankServerModel with a fresh Gson and
 * passes it along with that object's JSON text. When data is present but not an object, success is
 * still reported, with an empty model and an empty string. The callback is used without a null
 * check, so it must be non-null.
 */
package com.talvavia.snake.net.http.handler.charm;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.social.charmRank.CharmRankServerModel;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

public class CharmRankHandler extends BaseHandler {
    private Callback<CharmRankServerModel> callback;

    public CharmRankHandler(Callback<CharmRankServerModel> callback) {
        this.callback = callback;
    }

    @Override
    public void onOk(JsonObject jsonObj) {
        // A missing data member makes get return null, and this line throws.
        if (jsonObj.get("data").isJsonObject()) {
            JsonObject json = jsonObj.get("data").getAsJsonObject();

            CharmRankServerModel model = new Gson().fromJson(json, CharmRankServerModel.class);
            callback.onSuccess(model, json.toString());
        } else {
            callback.onSuccess(new CharmRankServerModel(), "");
        }
    }

    @Override
    public void onFail(String msg, @Nullable JsonObject jsonData) {
        callback.onFail(msg);
    }
}
