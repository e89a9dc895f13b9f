/*
 * Turns a successful response's "data" member into an OffGameScoreInfoLife with Gson and hands it
 * to the caller's callback. On failure, only the error message is passed on. Both paths do nothing
 * when the callback is null.
 */
package com.talvavia.snake.net.http.handler;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.game.OffGameScoreInfoLife;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

public class SendExciteScoreHandler extends BaseHandler{

    private Callback callback;

    public SendExciteScoreHandler(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onOk(JsonObject jsonObject) {
        Gson gson = new Gson();
        JsonElement data = jsonObject.get("data");
        // If "data" is absent, get returns null, Gson's fromJson returns null for a null tree, and
        // onSuccess then receives null.
        OffGameScoreInfoLife res = gson.fromJson(data,OffGameScoreInfoLife.class);
        if(callback != null){
            callback.onSuccess(res);
        }
    }

    @Override
    public void onFail(String errMsg, JsonObject data) {
        if(callback != null){
            callback.onFail(errMsg);
        }
    }

    /**
     * Exactly one of these methods is called for each onOk or onFail call, provided a callback was
     * given.
     */
    public interface Callback{
        void onSuccess(OffGameScoreInfoLife result);
        void onFail(String errMsg);
    }
}
