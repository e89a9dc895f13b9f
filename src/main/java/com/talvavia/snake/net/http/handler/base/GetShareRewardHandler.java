/*
 * Reads remain_coin and text from the response's data object and hands them to a Callback;
 * failures pass on only the message, and both paths skip a null callback.
 */
package com.talvavia.snake.net.http.handler.base;

import com.google.gson.JsonObject;

public class GetShareRewardHandler extends BaseHandler {

    public GetShareRewardHandler(Callback callback) {
        this.callback = callback;
    }

    private Callback callback;

    @Override
    public void onOk(JsonObject jsonObj) throws Exception {
        // A missing data object or field throws here, before the callback runs, and the exception
        // leaves onOk.
        int coin = jsonObj.getAsJsonObject("data").get("remain_coin").getAsInt();
        String text = jsonObj.getAsJsonObject("data").get("text").getAsString();
        if (callback != null) {
            callback.onSuccess(coin, text);
        }
    }

    @Override
    public void onFail(String msg, JsonObject jsonData) {
        if (callback != null) {
            callback.onFailure(msg);
        }
    }

    public interface Callback {
        void onSuccess(int coin, String text);

        void onFailure(String msg);
    }
}
