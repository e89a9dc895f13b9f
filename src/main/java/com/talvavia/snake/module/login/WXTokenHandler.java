/*
 * Adapts a BaseHandler HTTP result to a WXTokenCallback: on success the access_token and unionid
 * string fields are passed on as the access token and open id; on failure only the message string
 * is forwarded, without the JSON body.
 */
package com.talvavia.snake.module.login;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

public class WXTokenHandler extends BaseHandler {

    WXTokenCallback callback;

    public WXTokenHandler(WXTokenCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onOk(JsonObject jsonObject) {
        String accessToken = jsonObject.get("access_token").getAsString();
        String openId = jsonObject.get("unionid").getAsString();
        callback.onSuccess(accessToken, openId);
    }

    @Override
    public void onFail(String s, @Nullable JsonObject jsonObject) {
        callback.onFail(s);
    }

    public interface WXTokenCallback {
        void onSuccess(String accessToken, String openId);
        void onFail(String msg);
    }
}
