/*
 * Converts the rank response's "data" object into a RobCoinRankInfo with Gson and passes it to a
 * BaseHandler callback, while failures forward the error string.
 */
package com.talvavia.snake.net.http.handler.robcoin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.game.robcoin.RobCoinRankInfo;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

public class RobCoinRankHandler extends BaseHandler {
    private Callback<RobCoinRankInfo> callback;

    public RobCoinRankHandler(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onOk(JsonObject jsonObj) throws Exception {
        Gson gson = new Gson();
        JsonElement data = jsonObj.getAsJsonObject("data");
        // The data is turned into a string and parsed again, and the second callback argument is
        // always an empty string rather than the raw JSON.
        callback.onSuccess(gson.fromJson(data.toString(),RobCoinRankInfo.class), "");
    }

    @Override
    public void onFail(String errstr, JsonObject jsonObj) {
        callback.onFail(errstr);
    }
}
