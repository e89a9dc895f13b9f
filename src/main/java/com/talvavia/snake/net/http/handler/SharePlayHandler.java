/*
 * Handles the response to a share-participation request. Failures reach SharePlayCallback.onFail
 * with the error message. A successful response calls no callback method.
 */
package com.talvavia.snake.net.http.handler;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

/**
 * Description : 参与分享
 */
public class SharePlayHandler extends BaseHandler {
    SharePlayCallback callback;

    public SharePlayHandler(SharePlayCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onOk(JsonObject jsonObject) {
        //成功
    }

    @Override
    public void onFail(String errMsg, @Nullable JsonObject jsonObject) {
        this.callback.onFail(errMsg);
    }

    public interface SharePlayCallback {
        void onSuccess();

        void onFail(String errMsg);
    }
}
