package com.huawei.game.replay.common.utils;

import com.huawei.game.replay.common.annotation.Field;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;

/**
 * Serialises request objects to JSON: only fields marked @Field are written (under the
 * annotation's name, or the field name when it is empty), superclass fields included; null values
 * are left out.
 */
public final class JsonEncodeUtils {
    private JsonEncodeUtils() {
    }

    public static String toJson(Object object) {
        try {
            Object json = toJsonValue(object);
            return json == null ? "" : json.toString();
        } catch (Exception e) {
            LogUtils.e("JsonEncodeUtils", "toJson failed", e);
            return "";
        }
    }

    private static Object toJsonValue(Object value) throws JSONException, IllegalAccessException {
        if (value == null) {
            return null;
        }
        if (value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                array.put(toJsonValue(item));
            }
            return array;
        }
        if (value instanceof Map) {
            JSONObject obj = new JSONObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                obj.put(String.valueOf(e.getKey()), toJsonValue(e.getValue()));
            }
            return obj;
        }
        JSONObject obj = new JSONObject();
        for (Class<?> c = value.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                Field annotation = f.getAnnotation(Field.class);
                if (annotation == null || Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                f.setAccessible(true);
                Object v = toJsonValue(f.get(value));
                if (v != null) {
                    String name = annotation.value().isEmpty() ? f.getName() : annotation.value();
                    obj.put(name, v);
                }
            }
        }
        return obj;
    }
}
