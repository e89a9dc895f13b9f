/*
 * Passes the "remain" count from a relive reply's data to a ReliveCallback, and reports failures
 * as a message.
 */
package com.talvavia.snake.net.http.handler.prop;

import com.google.gson.JsonObject;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

public class ReliveHandler extends BaseHandler {

    public interface ReliveCallback {

        void onSuccess(int remain);

        void onFail(String errorMsg);
    }

    /**
     * It must be non-null, because both onOk and onFail call it without a check.
     */
    ReliveCallback callback;

    public ReliveHandler(ReliveCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onOk(JsonObject response) throws Exception {
        JsonObject data = response.get("data").getAsJsonObject();
        // Both data and its remain key are required here.
        int remain = data.get("remain").getAsInt();
        callback.onSuccess(remain);
    }


    @Override
    public void onFail(String errorMsg, JsonObject response) {
        callback.onFail(errorMsg);
    }
}
