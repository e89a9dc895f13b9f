/*
 * Reads a coin purchase result from the "data" object and reports the remaining count and the
 * happycoin balance through its own Callback, while failures pass on only the error text.
 */
package com.talvavia.snake.net.http.handler.robcoin;

import com.google.gson.JsonObject;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

public class RobCoinBuyCoinHandler extends BaseHandler {
    private Callback callback;

    public RobCoinBuyCoinHandler(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onOk(JsonObject jsonObj) throws Exception {
        JsonObject dataObj = jsonObj.getAsJsonObject("data");
        // happycoin is read with getAsLong, while remain is read as an int.
        callback.onSuccess(dataObj.get("remain").getAsInt(), dataObj.get("happycoin").getAsLong());
    }

    @Override
    public void onFail(String error, JsonObject jsonObj) {
        callback.onFail(error);
    }

    public interface Callback {
        void onSuccess(int remain, long happycoin);

        void onFail(String error);
    }

}
