/*
 * Thin wrapper over one named private SharedPreferences file; each write uses apply, which updates
 * memory at once and writes to disk in the background.
 */
package cn.com.belterix.sunreading.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * SharedPreferences 读写；没有的键读出 null、0、0f 或 false。
 */
public class SharedPreferenceUtils {

	private final SharedPreferences preferences;

	private SharedPreferenceUtils(SharedPreferences preferences) {
		this.preferences = preferences;
	}

	public static SharedPreferenceUtils getInstances(String name, Context context) {
		// Each call makes a new wrapper, but the platform caches SharedPreferences per name, so
		// wrappers for the same name share data.
		return new SharedPreferenceUtils(context.getSharedPreferences(name, Context.MODE_PRIVATE));
	}

	public String getString(String key) {
		return preferences.getString(key, null);
	}

	public int getInt(String key) {
		return preferences.getInt(key, 0);
	}

	public float getFloat(String key) {
		return preferences.getFloat(key, 0f);
	}

	public boolean getBoolean(String key) {
		return preferences.getBoolean(key, false);
	}

	/**
	 * Unlike the other getters, this one lets the caller choose the default.
	 */
	public long getLong(String key, long defValue) {
		return preferences.getLong(key, defValue);
	}

	public void put(String key, String value) {
		preferences.edit().putString(key, value).apply();
	}

	public void put(String key, int value) {
		preferences.edit().putInt(key, value).apply();
	}

	public void put(String key, float value) {
		preferences.edit().putFloat(key, value).apply();
	}

	public void put(String key, long value) {
		preferences.edit().putLong(key, value).apply();
	}

	public void put(String key, boolean value) {
		preferences.edit().putBoolean(key, value).apply();
	}

	public void put(Map<String, Object> map) {
		SharedPreferences.Editor editor = preferences.edit();
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			// Every map value is stored as a string, so it must be read back with getString;
			// getInt on such a key throws ClassCastException. A null value removes the key.
			editor.putString(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
		}
		editor.apply();
	}
}
