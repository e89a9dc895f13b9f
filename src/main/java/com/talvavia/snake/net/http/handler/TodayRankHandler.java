/*
 * Maps the whole data object of a successful response onto OfflineTodayRank with a fresh Gson and
 * passes the result to the callback; failures forward only the message.
 */
package com.talvavia.snake.net.http.handler;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.game.OfflineTodayRank;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

public class TodayRankHandler extends BaseHandler {

    public interface TodayRankCallback {
        void onSuccess(OfflineTodayRank todayRank);
        void onFail(String data);
    }

    TodayRankCallback callback;

    public TodayRankHandler(TodayRankCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onOk(JsonObject jsonObject) {
        // Requires a data object, and the callback must be non-null because neither handler method
        // checks it.
        JsonObject todayRankObj = jsonObject.get("data").getAsJsonObject();
        Gson gson = new Gson();
        OfflineTodayRank todayRank = gson.fromJson(todayRankObj, OfflineTodayRank.class);
        callback.onSuccess(todayRank);
    }

    @Override
    public void onFail(String errMsg,@Nullable JsonObject jsonObject) {
        callback.onFail(errMsg);
    }

}
