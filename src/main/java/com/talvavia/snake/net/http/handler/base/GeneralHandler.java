/*
 * Base for handlers that turn a successful JSON response into a typed result through the
 * subclass's convert and pass it to one of two callback styles. Each constructor sets exactly one
 * callback and leaves the other null, so every dispatch checks callbackWithCode first and falls
 * back to callback. A null conversion result is logged with the request url and rerouted through
 * onFail, so callers see a parse failure instead of a null success.
 */
package com.talvavia.snake.net.http.handler.base;

import android.util.Log;

import com.google.gson.JsonObject;

/**
 * 返回 {@link DataType} 的通用返回
 */
public abstract class GeneralHandler<DataType> extends BaseHandler {
    private BaseHandler.Callback<DataType> callback;
    private BaseHandler.CallbackWithCode<DataType> callbackWithCode;

    public GeneralHandler(BaseHandler.Callback<DataType> callback) {
        this.callback = callback;
    }

    public GeneralHandler(BaseHandler.CallbackWithCode<DataType> callbackWithCode) {
        this.callbackWithCode = callbackWithCode;
    }

    @Override
    public void onFail(String msg, JsonObject jsonData) {
        if (callbackWithCode != null) {
            callbackWithCode.onFail(msg);
        } else if (callback != null) {
            callback.onFail(msg);
        }
    }

    @Override
    public void onFailWithType(int httpCode, int serverCode) {
        super.onFailWithType(httpCode, serverCode);
        // Only the code-aware callback receives the HTTP and server codes, after the superclass
        // handling has run; a plain Callback hears nothing here.
        if (callbackWithCode != null) {
            callbackWithCode.onFailWithType(httpCode, serverCode);
        }
    }

    @Override
    public void onOk(JsonObject jsonObj) throws Exception {
        DataType bean = convert(jsonObj);
        // Any null from convert, whatever the cause, becomes the same "parse error" failure, and
        // no success callback follows.
        if (bean == null) {
            Log.e("GeneralHandler", "解析错误 url : " + this.url);
            onFail("解析错误", jsonObj);
            return;
        }
        if (callbackWithCode != null) {
            callbackWithCode.onSuccess(bean, jsonObj == null ? null : jsonObj.toString());
        } else if (callback != null) {
            callback.onSuccess(bean, jsonObj == null ? null : jsonObj.toString());
        }
    }

    public abstract DataType convert(JsonObject jsonObj);
}
