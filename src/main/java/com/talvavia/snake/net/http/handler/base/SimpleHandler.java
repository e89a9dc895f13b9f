/*
 * Like GeneralHandler, but with a single callback style and no null check on the converted value:
 * whatever convert returns, null included, goes to onSuccess together with the raw JSON text.
 */
package com.talvavia.snake.net.http.handler.base;

import com.google.gson.JsonObject;

/**
 * 请求结果，就是 {@link DataType}
 */
public abstract class SimpleHandler<DataType> extends BaseHandler {
    private Callback<DataType> callback;

    public SimpleHandler(BaseHandler.Callback<DataType> callback) {
        this.callback = callback;
    }

    @Override
    public void onFail(String msg, JsonObject jsonData) {
        if (callback != null) {
            callback.onFail(msg);
        }
    }

    @Override
    public void onOk(JsonObject jsonObj) throws Exception {
        DataType bean = convert(jsonObj);

        if (callback != null) {
            callback.onSuccess(bean, jsonObj == null ? null : jsonObj.toString());
        }
    }

    /**
     * Exceptions thrown here pass straight out of onOk, so onSuccess is not called.
     */
    public abstract DataType convert(JsonObject jsonObj) throws Exception;
}
