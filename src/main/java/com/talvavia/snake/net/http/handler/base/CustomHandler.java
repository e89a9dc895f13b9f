/*
 * A generic handler that deserializes the "data" object into clazz with GsonExt. It reports
 * failures to an RPCCall along with an error type and code. onFailWithType saves the type and
 * code, and the onFail that BaseHandler calls right after reads them. With clazz set to
 * Void.class, any success is reported without parsing.
 */
package com.talvavia.snake.net.http.handler.base;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvavia.snake.json.GsonExt;

/**
 * 以RPCCall作为Callback的Handler，可以获得错误类型和错误码
 */
public class CustomHandler<T> extends BaseHandler {
    private RPCCall<T> callback;
    private Class<T> clazz;

    /**
     * These hold the values from the most recent onFailWithType call. They stay 0 if onFail runs
     * without a preceding onFailWithType.
     */
    private int errorType;
    private int errorCode;

    public CustomHandler(RPCCall<T> callback, Class<T> clazz) {
        this.callback = callback;
        this.clazz = clazz;
    }

    @Override
    public void onFailWithType(int errorType, int code) {
        super.onFailWithType(errorType, code);
        this.errorType = errorType;
        this.errorCode = code;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onOk(final JsonObject jsonObject) throws Exception {
        JsonElement jData = null;
        // The check is by reference against Void.class. onSuccess then receives null, and "data"
        // is never read.
        if (clazz == Void.class) { //无返回数据类型，直接回调成功
            if (callback != null) {
                callback.onSuccess(null);
            }
            return;
        }
        if (jsonObject.has("data")) {
            try {
                // getAsJsonObject throws if "data" is an array, a primitive or JSON null. The
                // exception is caught, jData stays null, and the response is treated as a failure
                // in the next step.
                jData = jsonObject.getAsJsonObject("data");
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        if (jData == null || jData.isJsonNull()) { //解析容错
            String msg = "数据异常";
            if (jsonObject.has("message")) {
                msg = jsonObject.get("message").getAsString();
            }
            if (callback != null) {
                // This failure bypasses onFail and passes 200 as both the type and the code. The
                // server's "message" is used when present.
                callback.onFail(200, 200, msg);
            }
            return;
        }
        T object = GsonExt.get().fromJson(jData, clazz);

        if (callback != null) {
            if (object != null) {
                callback.onSuccess(object);
            } else {
                // A null result from Gson is reported as type 3 with code 200.
                callback.onFail(3, 200, "数据异常");
            }
        }
    }

    @Override
    public void onFail(String msg, JsonObject data) {
        if (callback != null) {
            // The callback receives the type and code saved by onFailWithType.
            callback.onFail(errorType, errorCode, msg);
        }
    }
}
