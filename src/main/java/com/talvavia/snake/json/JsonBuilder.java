/*
 * Fluent builder around a Gson JsonObject, optionally seeded by parsing an existing JSON string
 * through JsonParsing. Each put adds or replaces a key and returns this, so calls chain. Null
 * values are skipped, so an earlier value for that key survives. build hands out the live object,
 * so puts made after it still change what the caller holds.
 */
package com.talvavia.snake.json;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class JsonBuilder {

    private JsonObject jsonObject = new JsonObject();

    public JsonBuilder() {
    }

    /**
     * If the string is empty, or does not parse to an object so that getData returns null, the
     * builder keeps its fresh empty object.
     */
    public JsonBuilder(String original) {
        if (!TextUtils.isEmpty(original)) {
            JsonParsing jsonParsing = new JsonParsing(original);
            JsonObject p = jsonParsing.getData();
            if (p != null) {
                this.jsonObject = p;
            }
        }
    }

    /**
     * Skips null rather than storing JSON null; for example, put("a","x").put("a",null) leaves a
     * as "x".
     */
    public JsonBuilder put(String key, String value) {
        if (value == null) {
            return this;
        }
        jsonObject.addProperty(key, value);
        return this;
    }

    public JsonBuilder put(String key, boolean value) {
        jsonObject.addProperty(key, value);
        return this;
    }

    public JsonBuilder put(String key, Number value) {
        if (value == null) {
            return this;
        }
        jsonObject.addProperty(key, value);
        return this;
    }

    public JsonBuilder put(String key, Character value) {
        if (value == null) {
            return this;
        }
        jsonObject.addProperty(key, value);
        return this;
    }

    public JsonBuilder put(String key, JsonElement value) {
        if (value == null) {
            return this;
        }
        jsonObject.add(key, value);
        return this;
    }

    public JsonBuilder put(String key, JsonObject value) {
        if (value == null) {
            return this;
        }
        jsonObject.add(key, value);
        return this;
    }

    /**
     * Returns the internal object itself, not a copy.
     */
    public JsonObject build() {
        return jsonObject;
    }

    public String toJson() {
        return jsonObject.toString();
    }


}
