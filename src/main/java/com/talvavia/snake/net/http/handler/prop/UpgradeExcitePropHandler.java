/*
 * Reads remain_coin from an upgrade reply's data and reports it through this class's own Callback,
 * whose failure method is named onFailure.
 */
package com.talvavia.snake.net.http.handler.prop;

import com.google.gson.JsonObject;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

public class UpgradeExcitePropHandler extends BaseHandler {

    private Callback callback;

    public UpgradeExcitePropHandler(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onOk(JsonObject response) throws Exception {
        JsonObject data = response.getAsJsonObject("data");
        // This is read before the null check on callback, so a missing remain_coin throws even
        // when no callback is set.
        int remain = data.get("remain_coin").getAsInt();
        if (callback != null) {
            callback.onSuccess(remain);
        }
    }

    @Override
    public void onFail(String errorMsg, JsonObject response) {
        if (callback != null) {
            callback.onFailure(errorMsg);
        }
    }

    /**
     * Inside this class, the name Callback means this interface, not the generic one that other
     * BaseHandler subclasses use.
     */
    public interface Callback {

        void onSuccess(int remain);

        void onFailure(String msg);
    }
}
