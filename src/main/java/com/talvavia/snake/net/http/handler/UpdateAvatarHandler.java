/*
 * Handles the reply to an avatar update and passes the outcome to an optional Callback. A reply
 * succeeds only when its data member is a JSON object. In that case the state is read, the
 * remaining avatar count is stored through LoginHelper if present, and onSuccess fires. Any other
 * reply sends its message, or an empty string, to onFailure.
 */
package com.talvavia.snake.net.http.handler;

import com.google.gson.JsonObject;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

/**
 * 头像更新请求
 */

public class UpdateAvatarHandler extends BaseHandler {

    public interface Callback {
        void onSuccess(int state);

        void onFailure(String message);
    }

    private final Callback callback;


    public UpdateAvatarHandler(Callback callback) {
        this.callback = callback;
    }


    @Override
    public void onFail(String msg, JsonObject rawData) {
        if (null != callback) {
            callback.onFailure(msg);
        }
    }

    @Override
    public void onOk(JsonObject rawData) throws Exception {
        //通过检查data是否为对象判断接口是否请求成功
        if (rawData.has("data") && rawData.get("data").isJsonObject()) {

            JsonObject data = rawData.get("data").getAsJsonObject();
            // A missing state key yields 0; for example, data {} ends in onSuccess(0).
            int state = data.has("state") ? data.get("state").getAsInt() : 0;

            // LoginHelper is updated before the callback runs, so onSuccess already sees the new
            // remaining count.
            if (data.has("avatar_remain")) {
                LoginHelper.setAvatarRemain(data.get("avatar_remain").getAsInt());
            }

            if (null != callback) {
                callback.onSuccess(state);
            }

        } else {
            String message = rawData.has("message") ? rawData.get("message").getAsString() : "";
            if (null != callback) {
                callback.onFailure(message);
            }
        }
    }

}
