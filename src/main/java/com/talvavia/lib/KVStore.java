/*
 * Implements IKVStore on top of MMKV, whose instance also serves as the SharedPreferences and
 * Editor returned to callers. A process-wide one-time init sets MMKV's root under the app files
 * directory and loads its native library through ReLinker. Each constructor runs init before
 * opening a store by ID, so callers need not call it first. Typed get and put use the same
 * Class-token dispatch and Date-as-epoch-millis encoding as the SharedPreferences-backed store.
 */
package com.talvavia.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.getkeepsafe.relinker.ReLinker;
import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVLogLevel;

import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

public class KVStore implements IKVStore {
    private MMKV mmkv;
    public static class Factory implements IKVStore.Factory {
        public IKVStore newInstance(Context context, Object... args) {
            // args[0] is the MMKV ID; args[1], when present, is passed on as the open mode,
            // otherwise mode 1 is used.
            if(args.length == 2){
                return new KVStore(context , (String)args[0], (int)args[1]);
            }else {
                return new KVStore(context , (String)args[0], 1);
            }
        }
    }

    /**
     * Null until init has completed once.
     */
    public static String getRootDir() {
        return rootDir;
    }

    String[] emptyKeys = new String[0];

    @Override
    public final String[] allKeys() {
        // A null key list is normalised to the shared empty array, so callers can always check its
        // length.
        String[] keys = this.mmkv.allKeys();
        if (keys == null)
            return emptyKeys;
        return keys;
    }

    @Override
    public <T> T get(String key, T defaultValue, Class<T> cls) {
        if (cls == String.class) {
            return (T) this.mmkv.getString(key, (String) defaultValue);
        } else if (cls == Integer.class) {
            return (T) (Integer) this.mmkv.getInt(key, (Integer) defaultValue);
        } else if (cls == Boolean.class) {
            return (T) (Boolean) this.mmkv.getBoolean(key, (Boolean) defaultValue);
        } else if (cls == Float.class) {
            return (T) (Float) this.mmkv.getFloat(key, (Float) defaultValue);
        } else if (cls == Long.class) {
            return (T) (Long) this.mmkv.getLong(key, (Long) defaultValue);
        } else if (cls == Date.class) {
            // As in the SharedPreferences store, a stored 0 reads back as defaultValue.
            long time = this.mmkv.getLong(key, 0);
            if (time != 0) {
                return (T) (new Date(time));
            } else {
                return defaultValue;
            }
        } else {
            return (T) this.mmkv.getString(key, null);
        }
    }

    /**
     * Copies every entry from source, then clears source with a synchronous commit so the data
     * ends up in one place only.
     */
    public void importFromSharedPreferences(SharedPreferences source){
        this.mmkv.importFromSharedPreferences(source);
        source.edit().clear().commit();
    }

    @Override
    public <T> void put(String key, T value, Class<T> cls) {
        // value must be non-null for the wrapper branches, which unbox it, and for the fallback
        // branch, which calls toString on it.
        SharedPreferences.Editor editor = this.mmkv.edit();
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
            if (value == null) {
                remove(key);
                return;
            }
            editor.putLong(key, ((Date) value).getTime());
        } else {
            editor.putString(key, value.toString());
        }
    }

    private static String rootDir;
    private static final AtomicBoolean isInited = new AtomicBoolean();

    /**
     * Double-checked on isInited: the unlocked read skips the lock after the first call, and the
     * second check inside the lock stops two racing threads from initialising MMKV twice.
     */
    public static void init(final Context context) {
        if(isInited.get()){
            return;
        }
        synchronized (isInited) {
            if(isInited.get()){
                return;
            }
            rootDir = MMKV.initialize(context.getFilesDir().getAbsolutePath() + "/mmkv", new MMKV.LibLoader() {
                @Override
                public void loadLibrary(String libName) {
                    ReLinker.loadLibrary(context, libName);
                }
            }, MMKVLogLevel.LevelInfo);
            Log.i("MMKV", "mmkv root: " + rootDir);

            // Set only after initialize returns, so if it throws, isInited stays false and a later
            // call tries again.
            isInited.set(true);
        }
    }

    private KVStore(Context context, String mmkvId, int mode) {
        init(context);
        this.mmkv = MMKV.mmkvWithID(mmkvId, mode);
    }

    @Override
    public void clear() {
        this.mmkv.edit().clear();
    }

    @Override
    public boolean contains(String key) {
        return this.mmkv.contains(key);
    }

    @Override
    public SharedPreferences getSharedPreferences() {
        return this.mmkv;
    }

    @Override
    public boolean isEmpty() {
        // Empty exactly when allKeys returns a zero-length array.
        return this.allKeys().length <= 0;
    }

    @Override
    public void remove(String key) {
        this.mmkv.edit().remove(key);
    }
}
