/*
 * Reads the integer "remain" from the response's "data" object and passes it, with the whole
 * response as text, to the callback; failures forward only the error message.
 */
package com.talvavia.snake.net.http.handler.user;

import com.google.gson.JsonObject;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

/**
 * 更新用户性别
 *
 */
public class UpdateGenderHandler extends BaseHandler {

    private Callback<Integer> callback;

    public UpdateGenderHandler(Callback<Integer> callback) {
        this.callback = callback;
    }

    @Override
    public void onOk(JsonObject response) throws Exception {
        JsonObject jsonObject = response.get("data").getAsJsonObject();
        // A missing or non-numeric "remain" makes this line throw, so onSuccess is not reached.
        int remind = jsonObject.get("remain").getAsInt();
        if (callback != null) {
            callback.onSuccess(remind,response.toString());
        }
    }

    @Override
    public void onFail(String error, JsonObject result) {
        if (callback != null) {
            callback.onFail(error);
        }
    }
}
