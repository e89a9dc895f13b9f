/*
 * Maps the "data" object of a sign-in state reply straight onto SignInStateInfo with Gson and
 * passes it to the callback; a failure passes on only the message, with no code.
 */
package com.talvavia.snake.net.http.handler.signin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.user.SignInStateInfo;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

/**
 * 获取签到状态
 */

public class SignInStateHandler extends BaseHandler {

    private Callback callback;

    public SignInStateHandler(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {

        void onSuccess(SignInStateInfo stateInfo);

        void onFailure(String msg);
    }

    @Override
    public void onOk(JsonObject data) throws Exception {
        // There is no has() check here, so the reply must carry a "data" object.
        JsonObject dataObj = data.get("data").getAsJsonObject();

        SignInStateInfo stateInfo = new Gson().fromJson(dataObj, SignInStateInfo.class);
        if (callback != null) {
            callback.onSuccess(stateInfo);
        }

    }

    @Override
    public void onFail(String msg, JsonObject obj) {
        if (callback != null) {
            callback.onFailure(msg);
        }
    }
}
