/*
 * Typed key-value store contract modelled on SharedPreferences: values are read and written with
 * an explicit Class token, and Factory builds a store from a Context plus implementation-specific
 * parameters.
 */
package com.talvavia.lib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 类比Android原生的sharePreference的键值存储
 */
public interface IKVStore {

    public String[] allKeys();

    public <T> T get(String key, T defaultValue, Class<T> cls);

    public <T> void put(String key, T value, Class<T> cls);

    public boolean isEmpty();

    public void clear();

    public boolean contains(String key);

    public SharedPreferences getSharedPreferences();

    public void remove(String key);

    public interface Factory {
        public IKVStore newInstance(Context context, Object... params);
    }
}
