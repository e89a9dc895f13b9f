/*
 * A TCP counterpart of CustomHandler. It deserializes "data" into clazz with GsonExt and reports
 * through BaseHandler.Callback, passing the whole response text as rawResult on success. Failures
 * reach the callback only when interOnFailed() returns false.
 */
package com.talvavia.snake.net.http.handler.base;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.net.http.internal.TCPHandlerWrapper;

/**
 * 基础形态TCPHandler
 */
public class CustomTcpHandler<T> extends TCPHandlerWrapper {
    private BaseHandler.Callback<T> callback;
    private Class<T> clazz;

    public CustomTcpHandler(BaseHandler.Callback<T> callback, Class<T> clazz) {
        this.callback = callback;
        this.clazz = clazz;
    }

    /**
     * 失败回调，未被拦截时通知callback
     */
    @Override
    public void onFail(String errorMsg, JsonObject data) {
        // When interOnFailed() returns true, the callback is not told about this failure.
        if (!interOnFailed()) {
            if (callback != null) {
                callback.onFail(errorMsg);
            }
        }
    }

    /**
     * Here "data" may be any JSON value, including an array or a primitive, because it is read
     * with get and not with getAsJsonObject. Only an absent key or an explicit null fails before
     * parsing.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onOk(final JsonObject jsonObject) throws Exception {
        // A missing or null data key is reported to the
        // callback as a failure.
        JsonElement jData = jsonObject.get("data");

        //无数据的情况
        if (jData == null || jData.isJsonNull()) {
            if (callback != null) {
                callback.onFail("数据异常");
            }
            return;
        }

        //开始解析对象
        T object = GsonExt.get().fromJson(jData, clazz);

        if (callback != null) {
            if (object != null) {
                // The full response, re-serialized from the parsed object, is passed as rawResult,
                // not just "data".
                callback.onSuccess(object, jsonObject.toString());
            } else {
                // A null result from Gson is reported with the same "数据异常" message as a missing
                // "data".
                callback.onFail("数据异常");
            }
        }
    }
}
