/*
 * Parses the end-of-round result of the rob coin game. Gson maps the "data" object onto the nested
 * RoundRankResult, which is delivered along with its raw JSON text. Unlike the sibling handlers,
 * this one extends TCPHandlerWrapper. A failure reaches the callback only when interOnFailed()
 * returns false.
 */
package com.talvavia.snake.net.http.handler.robcoin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.game.robcoin.RobCoinRoundDetails;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.net.http.internal.TCPHandlerWrapper;

import java.util.ArrayList;

public class RobCoinRoundResultHandler extends TCPHandlerWrapper {
    private BaseHandler.Callback<RoundRankResult> callback;


    public RobCoinRoundResultHandler(BaseHandler.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onFail(String error, JsonObject jsonObj) {
        if (!interOnFailed()) {
            callback.onFail(error);
        }
    }

    @Override
    public void onOk(JsonObject jsonObj) throws Exception {
        Gson gson = new Gson();
        JsonElement data = jsonObj.getAsJsonObject("data");
        callback.onSuccess(gson.fromJson(data.toString(),RoundRankResult.class), data.toString());
    }

    /**
     * This is the Gson target for the data object, with each field bound to the JSON key named in
     * its SerializedName. rewardInfos starts as an empty list, so it stays non-null when
     * piece_list is absent, while robCoinRoundDetailses stays null when result is missing.
     */
    public static class RoundRankResult{
        @SerializedName("remain_free_gift")
        public int remainFreeGift;
        @SerializedName("result")
        public ArrayList<RobCoinRoundDetails> robCoinRoundDetailses;
        @SerializedName("piece_list")
        public ArrayList<RewardInfo> rewardInfos = new ArrayList<>();
    }
}
