/*
 * Adapts an existing SharedPreferences to IKVStore. Each typed get or put picks the matching
 * getter or editor call from the Class token. Date is kept as its epoch milliseconds in a long.
 * Any other class is written as its toString and read back as a String. The Factory only wraps the
 * instance it is given, so the caller decides which preferences file is used.
 */
package com.talvavia.lib;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;
import java.util.Map;

public class KVSPStore implements IKVStore {

    public static class Factory implements IKVStore.Factory {
        public IKVStore newInstance(Context context, Object... args) {
            // The Context is ignored; args[0] must be a SharedPreferences, otherwise the cast
            // throws.
            return new KVSPStore((SharedPreferences) (args[0]));
        }
    }

    private SharedPreferences sharedPreferences;
    String[] emptyKeys = new String[0];

    /**
     * Failures from getAll are swallowed and turned into null, which allKeys and isEmpty both
     * treat as an empty store.
     */
    private Map<String, ?> getAll() {
        try {
            return this.sharedPreferences.getAll();
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String[] allKeys() {
        Map set = getAll();
        if (set != null && set.size() > 0) {
            return (String[]) set.keySet().toArray(new String[set.size()]);
        }
        return emptyKeys;
    }

    /**
     * The wrapper branches unbox defaultValue, so it must not be null for Integer, Boolean, Float
     * or Long.
     */
    @Override
    public <T> T get(String key, T defaultValue, Class<T> cls) {
        if (cls == String.class) {
            return (T) this.sharedPreferences.getString(key, (String) defaultValue);
        } else if (cls == Integer.class) {
            return (T) (Integer) this.sharedPreferences.getInt(key, (Integer) defaultValue);
        } else if (cls == Boolean.class) {
            return (T) (Boolean) this.sharedPreferences.getBoolean(key, (Boolean) defaultValue);
        } else if (cls == Float.class) {
            return (T) (Float) this.sharedPreferences.getFloat(key, (Float) defaultValue);
        } else if (cls == Long.class) {
            return (T) (Long) this.sharedPreferences.getLong(key, (Long) defaultValue);
        } else if (cls == Date.class) {
            // A stored 0 cannot be told apart from a missing key, so a Date exactly at the epoch
            // reads back as defaultValue.
            long time = this.sharedPreferences.getLong(key, 0);
            if (time != 0) {
                return (T) (new Date(time));
            } else {
                return defaultValue;
            }
        } else {
            // Unsupported classes ignore defaultValue and return the raw String or null; the
            // unchecked cast only fails later, where the caller uses the result as T.
            return (T) this.sharedPreferences.getString(key, null);
        }
    }

    @Override
    public boolean isEmpty() {
        Map set = getAll();
        return set == null || set.isEmpty();
    }

    /**
     * All writes go through one Editor and are saved with apply, so the in-memory value changes at
     * once while the disk write happens in the background; value must be non-null for the wrapper
     * branches and the toString fallback.
     */
    @Override
    public <T> void put(String key, T value, Class<T> cls) {
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        if (cls == String.class) {
            editor.putString(key, (String) value);
        } else if (cls == Integer.class) {
            editor.putInt(key, (Integer) value);
        } else if (cls == Boolean.class) {
            editor.putBoolean(key, (Boolean) value);
        } else if (cls == Float.class) {
            editor.putFloat(key, (Float) value);
        } else if (cls == Long.class) {
            editor.putLong(key, (Long) value);
        } else if (cls == Date.class) {
            // A null Date deletes the key through remove, which applies its own edit, so this
            // editor is abandoned.
            if (value == null) {
                remove(key);
                return;
            }
            editor.putLong(key, ((Date) value).getTime());
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    private KVSPStore(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    public void clear() {
        this.sharedPreferences.edit().clear().apply();
    }

    @Override
    public boolean contains(String key) {
        return this.sharedPreferences.contains(key);
    }

    @Override
    public SharedPreferences getSharedPreferences() {
        return this.sharedPreferences;
    }

    @Override
    public void remove(String key) {
        this.sharedPreferences.edit().remove(key).apply();
    }
}
