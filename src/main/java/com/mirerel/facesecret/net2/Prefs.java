/*
 * Wraps SharedPreferences by name, keeping each opened file in a static map of soft references so
 * repeat opens reuse it until memory pressure clears it. Writers commit one key per call with
 * apply, and readers pass straight through with a default.
 */
package com.mirerel.facesecret.net2;

import android.content.SharedPreferences;

import com.b1.b2.b3.StringDecoder;
import com.mirerel.facesecret.ContextHolder.AppContext;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class Prefs {
    private static final String DEFAULT_NAME;
    private static Map<String, SoftReference<SharedPreferences>> cache;
    private SharedPreferences prefs;

    static {
        DEFAULT_NAME = StringDecoder.decode("");
        cache = new HashMap<String, SoftReference<SharedPreferences>>();
    }

    private Prefs(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static Prefs open(String name) {
        SharedPreferences sharedPreferences = null;
        // A name may map to a cleared reference. In that case ref.get() gives null, so the file is
        // fetched again and the map entry is replaced.
        if (cache.containsKey(name)) {
            SoftReference<SharedPreferences> ref = cache.get(name);
            if (ref != null) {
                sharedPreferences = ref.get();
            }
        }
        if (sharedPreferences == null) {
            // Mode 0 is Context.MODE_PRIVATE.
            sharedPreferences = AppContext.getContext().getSharedPreferences(name, 0);
            cache.put(name, new SoftReference<>(sharedPreferences));
        }
        return new Prefs(sharedPreferences);
    }

    public static Prefs openDefault() {
        return open(DEFAULT_NAME);
    }

    /**
     * Each call returns a fresh editor, so every put method applies a separate single-key edit,
     * which is written to disk asynchronously.
     */
    public SharedPreferences.Editor editor() {
        return prefs.edit();
    }

    public void putBoolean3(String key, boolean value) {
        editor().putBoolean(key, value).apply();
    }

    public void putLong3(String key, long value) {
        editor().putLong(key, value).apply();
    }

    public void putString(String key, String value) {
        editor().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }
}
