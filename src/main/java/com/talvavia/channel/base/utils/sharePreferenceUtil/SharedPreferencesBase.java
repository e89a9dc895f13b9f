/*
 * Wraps one SharedPreferences instance and uses a Class token to pick the matching typed getter or
 * setter. String, Integer, Boolean, Float and Long use their native slots, Date is kept as its
 * epoch milliseconds in a long slot, and any other class is kept as its toString() text. Reads
 * fall back to the caller's default when the key is missing, and every write or removal is
 * committed with apply().
 */
package com.talvavia.channel.base.utils.sharePreferenceUtil;

import android.content.SharedPreferences;

import java.util.Date;
import java.util.Map;

public class SharedPreferencesBase {
	
	private SharedPreferences sp;
	
	private SharedPreferencesBase(SharedPreferences sp){
		this.sp = sp;
	}
	
	/**
	 * For the Integer, Boolean, Float and Long branches, defValue is unboxed before the call, so
	 * it must not be null there.
	 */
	public <T> T get(String key, T defValue, Class<T> tClass) {
		if (tClass == String.class) {
			return (T) sp.getString(key, (String) defValue);
		} else if (tClass == Integer.class) {
			return (T) Integer.valueOf(sp.getInt(key, Integer.valueOf((Integer) defValue)));
		} else if (tClass == Boolean.class) {
			return (T) Boolean.valueOf(sp.getBoolean(key, Boolean.valueOf((Boolean) defValue)));
		} else if (tClass == Float.class) {
			return (T) Float.valueOf(sp.getFloat(key, Float.valueOf((Float) defValue)));
		} else if (tClass == Long.class) {
			return (T) Long.valueOf(sp.getLong(key, Long.valueOf((Long) defValue)));
		} else if (tClass == Date.class) {
			// A stored time of 0 is read the same as a missing key, so a Date at the epoch comes
			// back as defValue.
			long time = sp.getLong(key, 0);
			if (time == 0) {
				return defValue;
			} else {
				return (T) new Date(time);
			}
		} else {
			// Other classes are stored as toString() and read back through their static
			// valueOf(String), e.g. Double; a missing key or a value they cannot read yields defValue.
			String value = sp.getString(key, null);
			if (value == null) {
				return defValue;
			}
			if (tClass.isInstance(value)) {
				return (T) value;
			}
			try {
				return (T) tClass.getMethod("valueOf", String.class).invoke(null, value);
			} catch (Exception e) {
				return defValue;
			}
		}
	}

	/**
	 * value must be non-null in every branch except String and Date, because the boxed types are
	 * unboxed and the fallback calls toString() on it.
	 */
	public <T> void put(String key, T value, Class<T> tClass) {
		SharedPreferences.Editor editor = sp.edit();
		if (tClass == String.class) {
			editor.putString(key, (String) value);
		} else if (tClass == Integer.class) {
			editor.putInt(key, (Integer) value);
		} else if (tClass == Boolean.class) {
			editor.putBoolean(key, (Boolean) value);
		} else if (tClass == Float.class) {
			editor.putFloat(key, (Float) value);
		} else if (tClass == Long.class) {
			editor.putLong(key, (Long) value);
		} else if (tClass == Date.class) {
			if (value == null) {
				// A null Date removes the key instead of storing anything, and the editor opened
				// above is dropped without being applied.
				remove(key);
				return;
			} else {
				editor.putLong(key, ((Date) value).getTime());
			}
		} else {
			editor.putString(key, value.toString());
		}
		editor.apply();
	}
	
	public static SharedPreferencesBase newInstance(SharedPreferences sp){
		return new SharedPreferencesBase(sp);
	}


	public void clear(){
		sp.edit().clear().apply();
	}
	
	public boolean contains(String key){
		return sp.contains(key);
	}
	
	public Map<String, ?> getAll(){
		return sp.getAll();
	}

	public void remove(String key){
		sp.edit().remove(key).apply();
	}
}
