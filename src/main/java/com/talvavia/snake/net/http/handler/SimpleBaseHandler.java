/*
 * Passes responses through without parsing. On success the callback receives the JsonObject plus
 * its string form; on failure it receives the error message. Both paths do nothing when the
 * callback is null. showToastFromOkRes is a separate helper that shows the response "message" as a
 * toast only when data.need_toast is true.
 */
package com.talvavia.snake.net.http.handler;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

public class SimpleBaseHandler extends BaseHandler {
    private Callback<JsonObject> callback;

    public SimpleBaseHandler(Callback<JsonObject> callback) {
        this.callback = callback;
    }

    @Override
    public void onFail(String errMsg, JsonObject data) {
        if (this.callback != null) {
            this.callback.onFail(errMsg);
        }
    }

    @Override
    public void onOk(JsonObject jsonObject) throws Exception {
        if (this.callback != null) {
            // A null response gives onSuccess(null, null) instead of throwing.
            this.callback.onSuccess(jsonObject, jsonObject == null ? null : jsonObject.toString());
        }
    }

    public void showToastFromOkRes(JsonObject jsonObject) {
        try {
            // An empty message or need_toast false shows nothing. For example,
            // {"message":"ok","data":{"need_toast":false}} shows no toast. A missing field, a
            // non-object "data" or a null response throws and is swallowed, so no toast appears.
            if (!TextUtils.isEmpty(jsonObject.get("message").getAsString()) && jsonObject.get("data").getAsJsonObject().get("need_toast").getAsBoolean()) {
                ToastUtil.show(jsonObject.get("message").getAsString());
            }
        } catch (Exception e) {
        }
    }

}
