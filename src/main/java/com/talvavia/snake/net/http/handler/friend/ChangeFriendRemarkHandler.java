/*
 * Reports a request's outcome to an optional Callback: on success it passes the top-level message
 * string, and on failure it passes the error code together with the full response.
 */
package com.talvavia.snake.net.http.handler.friend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

/**
 * 修改好友备注的回调
 */
public class ChangeFriendRemarkHandler extends BaseHandler {
    private ChangeFriendRemarkHandler.Callback callback;

    public ChangeFriendRemarkHandler(ChangeFriendRemarkHandler.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onFail(String _error_code, JsonObject response) {
        // A null callback is allowed, and both outcomes are then silently dropped.
        if (callback != null) {
            callback.failure(_error_code, response);
        }
    }

    @Override
    public void onOk(JsonObject response) throws Exception {
        // The message is read from the response root rather than from data.
        JsonElement msgElem = response.get("message");
        String msg = msgElem.getAsString();

        if (callback != null) {
            callback.success(msg);
        }
    }

    public interface Callback {

        void success(String msg);

        void failure(String errorCode, JsonObject response);
    }
}
