/*
 * A handler for requests whose success carries no payload. It tells the callback only success or
 * failure, together with the message BaseHandler chose.
 */
package com.talvavia.snake.net.http.handler.base;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;

/**
 * 简单结构判定Handler
 */
public class CommonHandler extends BaseHandler {
    CommonCallback callback;

    public CommonHandler(CommonCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFail(String errorMsg, @Nullable JsonObject jsonObject) {
        if (callback != null) {
            callback.onFail(errorMsg);
        }
    }

    @Override
    public void onOk(JsonObject jsonObject) {
        // The response JSON is ignored. Reaching onOk means the server code was 200 or absent.
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public interface CommonCallback {
        void onSuccess();

        void onFail(String errorMsg);
    }
}
