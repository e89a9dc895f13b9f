/*
 * Wraps a parsed JsonObject and offers typed lookups that fall back to defaults. The string
 * constructor parses once and leaves data null if parsing fails or the root is not an object.
 * Every getter checks that null first and then returns its default or null. Defaults cover only
 * absent keys: a present key holding JSON null, or a value of the wrong type, makes the Gson
 * accessor throw.
 */
package com.talvavia.snake.json;

import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

public class JsonParsing {
    /**
     * Null when parsing failed; this is the state every accessor guards against.
     */
    private JsonObject data;
    /**
     * Raw input, kept only by the string constructor; it stays null when built from a JsonObject.
     */
    private String sourceStr;

    public JsonParsing(String json) {
        this.sourceStr = json;
        try {
            // getAsJsonObject throws for an array or primitive root, and the catch absorbs that
            // too, leaving data null.
            data = new JsonParser().parse(json).getAsJsonObject();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public JsonParsing(JsonObject json) {
        this.data = json;
    }

    public String get(String key, String defaultVal) {
        if (data == null) {
            return defaultVal;
        }
        if (data.has(key)) {
            return data.get(key).getAsString();
        }
        return defaultVal;
    }

    public @Nullable
    JsonArray getJsonArray(String key) {
        if (data == null) {
            return null;
        }
        // getAsJsonArray does no presence check: an absent key gives null, and a non-array value
        // throws ClassCastException.
        return data.getAsJsonArray(key);
    }

    public boolean has(String key) {
        if (data == null) {
            return false;
        }
        return data.has(key);
    }

    public boolean get(String key, boolean defaultVal) {
        if (data == null) {
            return defaultVal;
        }
        if (data.has(key)) {
            return data.get(key).getAsBoolean();
        }
        return defaultVal;
    }

    /**
     * The overload is chosen by the default's static type: a literal 5 selects the int version, 5L
     * the long one, and a boxed Integer this Number one.
     */
    public Number get(String key, Number defaultVal) {
        if (data == null) {
            return defaultVal;
        }
        if (data.has(key)) {
            return data.get(key).getAsNumber();
        }
        return defaultVal;
    }

    public long get(String key, long defaultVal) {
        if (data == null) {
            return defaultVal;
        }
        if (data.has(key)) {
            return data.get(key).getAsLong();
        }
        return defaultVal;
    }

    public int get(String key, int defaultVal) {
        if (data == null) {
            return defaultVal;
        }
        if (data.has(key)) {
            return data.get(key).getAsInt();
        }
        return defaultVal;
    }

    public float get(String key, float defaultVal) {
        if (data == null) {
            return defaultVal;
        }
        if (data.has(key)) {
            return data.get(key).getAsFloat();
        }
        return defaultVal;
    }

    public double get(String key, double defaultVal) {
        if (data == null) {
            return defaultVal;
        }
        if (data.has(key)) {
            return data.get(key).getAsDouble();
        }
        return defaultVal;
    }

    /**
     * Delegates to GsonExt.parse, so an absent key and a conversion error both give null.
     */
    @Nullable
    public <T> T get(String key, TypeToken<T> typeToken) {
        if (data == null) {
            return null;
        }
        return GsonExt.parse(data, key, typeToken);
    }

    /**
     * Returns null for an absent key or a JSON null; a present non-object value makes
     * getAsJsonObject throw IllegalStateException.
     */
    @Nullable
    public JsonObject get(String key) {
        if (data == null) {
            return null;
        }
        if (data.has(key)) {
            JsonElement jsonElement = data.get(key);
            return jsonElement.isJsonNull() ? null : jsonElement.getAsJsonObject();
        }
        return null;
    }

    public JsonObject getData() {
        return data;
    }

    public String getSource() {
        return sourceStr;
    }
}
