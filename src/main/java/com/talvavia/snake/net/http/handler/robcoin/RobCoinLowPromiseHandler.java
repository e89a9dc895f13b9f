/*
 * Reads "num" and "happycoin" from the response's "data" object and hands both to its own Callback
 * as ints, while a failure passes on only the error text.
 */
package com.talvavia.snake.net.http.handler.robcoin;

import com.google.gson.JsonObject;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

public class RobCoinLowPromiseHandler extends BaseHandler {
    private Callback callback;

    public RobCoinLowPromiseHandler(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onOk(JsonObject jsonObj) throws Exception {
        JsonObject dataObj = jsonObj.getAsJsonObject("data");
        // Here happycoin is read with getAsInt, not getAsLong as in the buy-coin handler.
        callback.onSuccess(dataObj.get("num").getAsInt(), dataObj.get("happycoin").getAsInt());
    }

    @Override
    public void onFail(String error, JsonObject jsonObj) {
        callback.onFail(error);
    }


    public interface Callback {
        void onSuccess(int num, int happycoin);

        void onFail(String error);
    }
}
