/*
 * Reports a log upload to an optional Callback. onOk calls onSuccess without reading the reply,
 * and onFail forwards the message.
 */
package com.talvavia.snake.net.http.handler;

import com.google.gson.JsonObject;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

public class UploadLogHandler extends BaseHandler {

    public interface Callback {
        void onSuccess();
        void onFail(String msg);
    }


    private Callback callback;

    public UploadLogHandler(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onFail(String msg, JsonObject rawData) {
        if (null != callback) {
            callback.onFail(msg);
        }
    }

    @Override
    public void onOk(JsonObject rawData) throws Exception {
        if (null != callback){
            callback.onSuccess();
        }
    }
}
