/*
 * Reads the new_care count from the reply to a follow request and reports it to the callback along
 * with the whole reply as a JSON string; failures forward only the message.
 */
package com.talvavia.snake.net.http.handler.social;

import com.google.gson.JsonObject;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

/**
 * 请求关注
 */

public class CareHandler extends BaseHandler {

    private Callback<Integer> mCallback;

    public CareHandler(Callback<Integer> mCallback) {
        this.mCallback = mCallback;
    }

    @Override
    public void onFail(String msg, JsonObject data) {
        if (mCallback != null) {
            mCallback.onFail(msg);
        }
    }

    @Override
    public void onOk(JsonObject data) throws Exception {
        JsonObject dataObj = data.getAsJsonObject("data");

        // Without new_care the callback gets neither onSuccess nor onFail.
        if (dataObj.has("new_care")) {
            int newCare = dataObj.get("new_care").getAsInt();

            if (mCallback != null) {
                mCallback.onSuccess(newCare, data.toString());
            }

        }
    }
}
