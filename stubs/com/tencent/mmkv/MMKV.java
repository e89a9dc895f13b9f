/*
 * Stand-in for MMKV (com.tencent.mmkv): the real store needs its native library, which does not
 * load on a desktop JVM under Robolectric. This one keeps each MMKV id in a SharedPreferences file
 * ("mmkv_<id>") and, like MMKV, writes every put/remove at once (edit() returns the store itself,
 * apply/commit are not needed). Only the members the app calls.
 */
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

public class MMKV implements SharedPreferences, SharedPreferences.Editor {
    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;

    public interface LibLoader {
        void loadLibrary(String libName);
    }

    private static Context sContext;
    private static String sRootDir;

    private final SharedPreferences sp;

    private MMKV(SharedPreferences sp) {
        this.sp = sp;
    }

    /**
     * No native library to load; the loader is not called. Takes no context, as MMKV's does: the
     * stores' preferences files are the running application's.
     */
    public static String initialize(String rootDir, LibLoader loader, MMKVLogLevel logLevel) {
        sContext = android.app.ActivityThread.currentApplication();
        sRootDir = rootDir;
        return rootDir;
    }

    public static String initialize(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Unlike MMKV, which keeps its files under this directory, the root here is only returned,
        // and a root set by an earlier call is kept.
        if (sRootDir == null) {
            sRootDir = sContext.getFilesDir().getAbsolutePath() + "/mmkv";
        }
        return sRootDir;
    }

    public static MMKV mmkvWithID(String mmapId, int mode) {
        if (sContext == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        // The mode is ignored, unlike MMKV in MULTI_PROCESS_MODE; these private preferences do not
        // share writes between processes.
        return new MMKV(sContext.getSharedPreferences("mmkv_" + mmapId, Context.MODE_PRIVATE));
    }

    public String[] allKeys() {
        Set<String> keys = sp.getAll().keySet();
        return keys.toArray(new String[0]);
    }

    /** Copies every entry of the given preferences; returns how many were copied. */
    public int importFromSharedPreferences(SharedPreferences source) {
        Map<String, ?> all = source.getAll();
        SharedPreferences.Editor editor = sp.edit();
        for (Map.Entry<String, ?> e : all.entrySet()) {
            Object v = e.getValue();
            String k = e.getKey();
            if (v instanceof String) editor.putString(k, (String) v);
            else if (v instanceof Integer) editor.putInt(k, (Integer) v);
            else if (v instanceof Boolean) editor.putBoolean(k, (Boolean) v);
            else if (v instanceof Float) editor.putFloat(k, (Float) v);
            else if (v instanceof Long) editor.putLong(k, (Long) v);
            else if (v instanceof Set) {
                @SuppressWarnings("unchecked") Set<String> set = (Set<String>) v;
                editor.putStringSet(k, set);
            }
        }
        editor.commit();
        return all.size();
    }

    // ---- SharedPreferences ----

    @Override
    public Map<String, ?> getAll() { return sp.getAll(); }

    @Override
    public String getString(String key, String defValue) { return sp.getString(key, defValue); }

    @Override
    public Set<String> getStringSet(String key, Set<String> defValues) { return sp.getStringSet(key, defValues); }

    @Override
    public int getInt(String key, int defValue) { return sp.getInt(key, defValue); }

    @Override
    public long getLong(String key, long defValue) { return sp.getLong(key, defValue); }

    @Override
    public float getFloat(String key, float defValue) { return sp.getFloat(key, defValue); }

    @Override
    public boolean getBoolean(String key, boolean defValue) { return sp.getBoolean(key, defValue); }

    @Override
    public boolean contains(String key) { return sp.contains(key); }

    @Override
    public SharedPreferences.Editor edit() { return this; }

    /**
     * Listeners are registered on the preferences and hear each change, unlike MMKV, which throws
     * UnsupportedOperationException here.
     */
    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        sp.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        sp.unregisterOnSharedPreferenceChangeListener(listener);
    }

    // ---- Editor: every change is written at once ----

    @Override
    public SharedPreferences.Editor putString(String key, String value) { sp.edit().putString(key, value).commit(); return this; }

    @Override
    public SharedPreferences.Editor putStringSet(String key, Set<String> values) { sp.edit().putStringSet(key, values).commit(); return this; }

    @Override
    public SharedPreferences.Editor putInt(String key, int value) { sp.edit().putInt(key, value).commit(); return this; }

    @Override
    public SharedPreferences.Editor putLong(String key, long value) { sp.edit().putLong(key, value).commit(); return this; }

    @Override
    public SharedPreferences.Editor putFloat(String key, float value) { sp.edit().putFloat(key, value).commit(); return this; }

    @Override
    public SharedPreferences.Editor putBoolean(String key, boolean value) { sp.edit().putBoolean(key, value).commit(); return this; }

    @Override
    public SharedPreferences.Editor remove(String key) { sp.edit().remove(key).commit(); return this; }

    @Override
    public SharedPreferences.Editor clear() { sp.edit().clear().commit(); return this; }

    @Override
    public boolean commit() { return true; }

    @Override
    public void apply() { }
}
