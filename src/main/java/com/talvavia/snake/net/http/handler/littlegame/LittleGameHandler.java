/*
 * Deserializes the response's data object into a LittleGameConfig and reports it through an
 * optional BaseHandler callback. Parsing is kept in parseJson, which turns every problem into
 * null, so onOk only chooses between onSuccess and onFail with the fixed error text.
 */
package com.talvavia.snake.net.http.handler.littlegame;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.model.entity.littlegame.LittleGameConfig;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

import java.lang.reflect.Type;

public class LittleGameHandler extends BaseHandler {
    private BaseHandler.Callback<LittleGameConfig> callback;

    public LittleGameHandler(Callback<LittleGameConfig> callback) {
        this.callback = callback;
    }

    /**
     * Returns null when data is missing, when it is not a JSON object, or when Gson throws; Gson
     * exceptions are swallowed here rather than thrown out of onOk.
     */
    @Nullable
    private LittleGameConfig parseJson(JsonObject response) {
        JsonElement data = response.get("data");
        if (data != null && data.isJsonObject()) {
            Type entityType = new TypeToken<LittleGameConfig>() {
            }.getType();
            try {
                return new Gson().fromJson(data, entityType);
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public void onOk(JsonObject response) throws Exception {
        LittleGameConfig entityObject = parseJson(response);
        if (entityObject == null) {
            if (callback != null)
                callback.onFail("数据异常");
        } else {
            if (callback != null)
                callback.onSuccess(entityObject, "");
        }
    }

    @Override
    public void onFail(String _error_code, JsonObject response) {
        if (callback != null)
            callback.onFail(_error_code);
    }
}
