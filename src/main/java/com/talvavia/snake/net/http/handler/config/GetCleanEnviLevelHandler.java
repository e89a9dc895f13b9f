/*
 * Reads an optional integer level from the response's data object and reports it with the full
 * response text, using -1 when level is absent. Both callback paths check for null.
 */
package com.talvavia.snake.net.http.handler.config;

import com.google.gson.JsonObject;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

public class GetCleanEnviLevelHandler extends BaseHandler {

    private Callback callback;

    public GetCleanEnviLevelHandler(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onOk(JsonObject jsonObj) throws Exception {
        parseBetaInfo(jsonObj, callback);
    }

    @Override
    public void onFail(String msg, JsonObject jsonData) {
        if (callback != null) {
            callback.onFail(msg);
        }
    }

    public static void parseBetaInfo(JsonObject json, Callback callback) {
        // data itself must be present as an object; otherwise the has call below throws.
        JsonObject jsonData = json.getAsJsonObject("data");

        // -1 marks a missing level, so data {} yields onSuccess(-1, ...).
        int level = -1;
        if (jsonData.has("level")) {
            level = jsonData.get("level").getAsInt();
        }

        if (callback != null) {
            callback.onSuccess(level, json.toString());
        }
    }

    public interface Callback {
        void onSuccess(int level, String jsonStr);

        void onFail(String msg);
    }

}
