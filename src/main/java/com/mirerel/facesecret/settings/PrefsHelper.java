/*
 * Wraps an Android SharedPreferences file with typed getters and setters and caches the file
 * object per name behind a SoftReference. getInstance checks the cache and calls AppContext's
 * getSharedPreferences when the entry is missing or its referent was collected; it returns a new
 * wrapper on each call. getDefault uses the file named 'global'. Every put ends with apply(),
 * which updates memory at once and writes to disk in the background.
 */
package com.mirerel.facesecret.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.mirerel.facesecret.ContextHolder.AppContext;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class PrefsHelper {
	/**
	 * Soft references let the garbage collector drop cached preferences under memory pressure.
	 * getInstance then re-creates and re-caches them.
	 */
	private static Map<String, SoftReference<SharedPreferences>> preferencesCache = new HashMap<String, SoftReference<SharedPreferences>>();

	private SharedPreferences preferences;

	private PrefsHelper(SharedPreferences preferences) {
		super();
		this.preferences = preferences;
	}

	public static PrefsHelper getDefault() {
		return getInstance("global");
	}

	public static PrefsHelper getInstance(String name) {
		SharedPreferences preferences = null;

		if (preferencesCache.containsKey(name)) {
			SoftReference<SharedPreferences> preferencesReference = preferencesCache
					.get(name);
			// A cleared referent yields null here, which sends control to the reload below.
			if (preferencesReference != null) {
				preferences = preferencesReference.get();
			}
		}

		if (preferences == null) {
			preferences = AppContext.get().getSharedPreferences(
					name, Context.MODE_PRIVATE);
			preferencesCache
					.put(name, new SoftReference<SharedPreferences>(
							preferences));
		}
		return new PrefsHelper(preferences);
	}

	public SharedPreferences.Editor getEditor() {
		return preferences.edit();
	}

	public void putBoolean(String key, boolean value) {
		getEditor().putBoolean(key, value).apply();
	}

	public void putInt(String key, int value) {
		getEditor().putInt(key, value).apply();
	}

	public void putLong(String key, long value) {
		getEditor().putLong(key, value).apply();
	}

	public void putString(String key, String value) {
		getEditor().putString(key, value).apply();
	}

	public String getString(String key) {
		return preferences.getString(key, null);
	}

	public String getStringOrDefault(String key, String defaultValue) {
		return preferences.getString(key, defaultValue);
	}

	public boolean getBoolean(String key) {
		return preferences.getBoolean(key, false);
	}

	public boolean getBooleanOrDefault(String key, boolean defaultValue) {
		return preferences.getBoolean(key, defaultValue);
	}

	public int getInt(String key) {
		// An absent key reads as -1. getLong does the same, getBoolean gives false and getString
		// gives null.
		return preferences.getInt(key, -1);
	}
	public int getIntOrDefault(String key, int defaultValue) {
		return preferences.getInt(key, defaultValue);
	}

	public long getLong(String key) {
		return preferences.getLong(key, -1);
	}
	public   long getLongOrDefault(String key, long defaultValue) {
		return preferences.getLong(key, defaultValue);
	}

}
