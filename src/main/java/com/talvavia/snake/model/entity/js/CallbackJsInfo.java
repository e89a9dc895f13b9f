/*
 * Builds a js callback reply once, in the constructor, with code 200 and the given data; toString
 * serializes that same object on every call.
 */
package com.talvavia.snake.model.entity.js;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Reply handed to a js callback: {"code":200,"data":...}.
 */
public class CallbackJsInfo {

    private final JsonObject result = new JsonObject();

    public CallbackJsInfo(JsonElement data) {
        result.addProperty("code", 200);
        result.add("data", data);
    }

    @Override
    public String toString() {
        return result.toString();
    }
}
