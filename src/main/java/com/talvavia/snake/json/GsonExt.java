/*
 * Null-tolerant Gson parsing helpers that share one static Gson instance. A parse failure is
 * logged and becomes null instead of being thrown.
 */
package com.talvavia.snake.json;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.lib.util.framework.LogUtils;

/**
 * 判空
 */
public final class GsonExt {

    private static Gson gson = new Gson();

    /**
     * A null obj, a missing key and any conversion failure all give null, because the has check
     * runs inside the try.
     */
    @Nullable
    public static <T> T parse(JsonObject obj, String key, TypeToken<T> typeToken) {
        T result = null;
        try {
            if (obj.has(key)) {
                result = gson.fromJson(obj.get(key), typeToken.getType());
            }
        } catch (Throwable e) {
            LogUtils.e("parse error = " + e.getMessage());
        }
        return result;
    }

    /**
     * A null or empty string returns null without calling Gson; any Throwable from parsing is
     * logged and also yields null.
     */
    @Nullable
    public static <T> T parse(String jsonStr, TypeToken<T> typeToken) {
        T result = null;
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        try {
            result = gson.fromJson(jsonStr, typeToken.getType());
        } catch (Throwable e) {
            LogUtils.e("parse error = " + e.getMessage());
        }
        return result;
    }

    /**
     * Exposes the shared instance, so callers serialise with the same Gson used by parse.
     */
    public static Gson get() {
        return gson;
    }

}
