/*
 * Reads the remaining coin balance from a claim response and reports it as an int to this class's
 * Callback.
 */
package com.talvavia.snake.net.http.handler;

import com.google.gson.JsonObject;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

public class GetWechatRewardHandler extends BaseHandler {

    public interface Callback{
        void onFail(String errorMsg);
        void onSuccess(int coinCount);
    }

    private Callback callback;

    public GetWechatRewardHandler(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onOk(JsonObject rspObj) throws Exception {
        JsonObject data = rspObj.getAsJsonObject("data");
        // The reported count is the "remain_coin" value, not a granted amount, and the key is
        // required.
        int coin_count = data.get("remain_coin").getAsInt();

        // Neither callback method checks for null.
        callback.onSuccess(coin_count);
    }

    @Override
    public void onFail(String errorMsg, JsonObject rspObj) {
        callback.onFail(errorMsg);
    }


}
