/*
 * Maps the response's "data" object onto a RankMaxChallengerInfo with Gson and hands it to its own
 * Callback, and both outcomes are dropped silently when no callback was given.
 */
package com.talvavia.snake.net.http.handler.score_api;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.social.rank.RankMaxChallengerInfo;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

public class GetPrimeInfoHandler extends BaseHandler {
    private Callback mCallback;

    public GetPrimeInfoHandler(Callback callback) {
        mCallback = callback;
    }

    @Override
    public void onOk(JsonObject jsonObj) throws Exception {
        JsonObject data = jsonObj.get("data").getAsJsonObject();
        // Parsing runs before the null check, so a malformed data object throws even when there is
        // no callback.
        RankMaxChallengerInfo primeInfo = new Gson().fromJson(data,RankMaxChallengerInfo.class);
        if(mCallback != null){
            mCallback.onSuccess(primeInfo);
        }
    }

    @Override
    public void onFail(String error, JsonObject jsonObj) {
        if(mCallback != null){
            mCallback.onFail(error);
        }
    }

    public interface Callback{
        void onSuccess(RankMaxChallengerInfo info);

        void onFail(String error);
    }
}
