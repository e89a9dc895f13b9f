package com.huawei.game.replay.common.utils;

import com.huawei.game.replay.common.annotation.Result;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds response objects from JSON: each field marked @Result is filled from the key it names
 * (superclass fields included); object and List fields are read recursively. Returns null when the
 * text is not a JSON object or the type cannot be created.
 */
public final class JsonDecodeUtils {
    private JsonDecodeUtils() {
    }

    public static <T> T getObject(String json, Class<T> clazz) {
        if (StringUtils.isEmpty(json) || clazz == null) {
            return null;
        }
        try {
            return fromJson(new JSONObject(json), clazz);
        } catch (Exception e) {
            LogUtils.e("JsonDecodeUtils", "getObject failed", e);
            return null;
        }
    }

    private static <T> T fromJson(JSONObject json, Class<T> clazz) throws Exception {
        T instance = clazz.getDeclaredConstructor().newInstance();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                Result annotation = f.getAnnotation(Result.class);
                if (annotation == null || Modifier.isStatic(f.getModifiers()) || !json.has(annotation.value())
                        || json.isNull(annotation.value())) {
                    continue;
                }
                f.setAccessible(true);
                f.set(instance, convert(json.get(annotation.value()), f.getType(), f.getGenericType()));
            }
        }
        return instance;
    }

    private static Object convert(Object raw, Class<?> type, Type genericType) throws Exception {
        if (type == String.class) {
            return String.valueOf(raw);
        }
        if (type == int.class || type == Integer.class) {
            return raw instanceof Number ? ((Number) raw).intValue() : Integer.parseInt(String.valueOf(raw));
        }
        if (type == long.class || type == Long.class) {
            return raw instanceof Number ? ((Number) raw).longValue() : Long.parseLong(String.valueOf(raw));
        }
        if (type == double.class || type == Double.class) {
            return raw instanceof Number ? ((Number) raw).doubleValue() : Double.parseDouble(String.valueOf(raw));
        }
        if (type == float.class || type == Float.class) {
            return raw instanceof Number ? ((Number) raw).floatValue() : Float.parseFloat(String.valueOf(raw));
        }
        if (type == boolean.class || type == Boolean.class) {
            return raw instanceof Boolean ? raw : Boolean.parseBoolean(String.valueOf(raw));
        }
        if (List.class.isAssignableFrom(type) && raw instanceof JSONArray) {
            Class<?> itemType = Object.class;
            if (genericType instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) genericType).getActualTypeArguments()[0];
                if (arg instanceof Class) {
                    itemType = (Class<?>) arg;
                }
            }
            JSONArray array = (JSONArray) raw;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                Object item = array.get(i);
                list.add(itemType == Object.class ? item : convert(item, itemType, itemType));
            }
            return list;
        }
        if (raw instanceof JSONObject) {
            return fromJson((JSONObject) raw, type);
        }
        return raw;
    }
}
