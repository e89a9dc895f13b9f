/*
 * Reads the coin amount and claim state from an invite reward response and passes both to this
 * class's Callback.
 */
package com.talvavia.snake.net.http.handler;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

public class InviteRewardHandler extends BaseHandler {
    /**
     * These are the known values of the state passed to onSuccess: 1 for success and 2 for already
     * claimed. Other values are passed through unchanged.
     */
    public static final int STATE_SUCCESS= 1;
    public static final int STATE_ALREAD= 2;

    public interface Callback{
        void onFailure(String tips);
        void onSuccess(int reward,int state);
    }

    private Callback callback;

    public InviteRewardHandler(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onOk(JsonObject rspObj) {
        JsonObject data = rspObj.get("data").getAsJsonObject();
        // Both "state" and "coin" are required, and a missing key throws before the callback.
        int state= data.get("state").getAsInt();
        int coinCount = data.get("coin").getAsInt();
        if (callback!= null){
            // The order is coin first, then state, matching onSuccess(reward, state).
            callback.onSuccess(coinCount,state);
        }
    }

    @Override
    public void onFail(String errorMsg, @Nullable JsonObject rspObj) {
        if (callback!= null){
            callback.onFailure(errorMsg);
        }
    }
}
