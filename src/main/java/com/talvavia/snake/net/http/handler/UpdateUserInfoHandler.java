/*
 * Reports the outcome of a user info update to an optional callback. Success is signalled by a
 * data member that is JSON null. Any other data value, including an object, sends the reply
 * message to onFail.
 */
package com.talvavia.snake.net.http.handler;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

public class UpdateUserInfoHandler extends BaseHandler {
    UpdateUserInfoCallback callback;

    public UpdateUserInfoHandler(UpdateUserInfoCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onOk(JsonObject rawData) {
        // For example, {"data": null} gives onSuccess(), while {"data": {...}, "message": "x"}
        // gives onFail("x").
        if (rawData.get("data").isJsonNull()) {
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            String message = rawData.get("message").getAsString();
            JsonObject errors = rawData.get("data").isJsonObject() ? rawData.get("data").getAsJsonObject() : null;

            if (callback != null) {
                callback.onFail(message);
            }
        }
    }

    @Override
    public void onFail(String msg, @Nullable JsonObject rawData) {
        if (callback != null) {
            callback.onFail(msg);
        }
    }

    public interface UpdateUserInfoCallback {
        void onSuccess();

        void onFail(String message);
    }
}
