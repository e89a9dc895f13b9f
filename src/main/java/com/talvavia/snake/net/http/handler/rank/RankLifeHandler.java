/*
 * Handles the life world rank response by parsing its "data" object into a LifeWorldRankInfo and
 * handing it to the callback, while failures forward only the error string.
 */
package com.talvavia.snake.net.http.handler.rank;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.social.LifeWorldRankInfo;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

public class RankLifeHandler extends BaseHandler {
    private Callback<LifeWorldRankInfo> callback;

    public RankLifeHandler(Callback<LifeWorldRankInfo> callback) {
        this.callback = callback;
    }

    @Override
    public void onOk(JsonObject jsonObj) {
        JsonObject obj = jsonObj.get("data").getAsJsonObject();
        // The raw text of the same data object goes along as the second argument.
        callback.onSuccess(LifeWorldRankInfo.parseJson(obj), obj.toString());
    }

    @Override
    public void onFail(String error, @Nullable JsonObject jsonObj) {
        callback.onFail(error);
    }

}
