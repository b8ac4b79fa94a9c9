/*
 * A lazily built singleton wraps one private SharedPreferences file; the typed getters return the
 * stored value or the given default, and each put or remove commits through apply, which changes
 * the in-memory value at once and writes to disk in the background.
 */
package com.sybelia.model_lib.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.sybelia.model_lib.base.BaseApplication;

/**
 * Settings kept apart from the login state (push client id, upload slice size "file_size"),
 * in their own SharedPreferences file.
 */
public class PreferencesManager {
    private static final String NAME = "sybelia_preferences";
    private static PreferencesManager instance;
    private final SharedPreferences sp;

    private PreferencesManager(Context context) {
        // Keeping only the application context avoids holding on to an activity passed to
        // getInstance.
        sp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * The context comes from BaseApplication, so it must already exist when this form makes the
     * first call.
     */
    public static synchronized PreferencesManager getInstance() {
        if (instance == null) {
            instance = new PreferencesManager(BaseApplication.getContext());
        }
        return instance;
    }

    /**
     * Both getInstance forms share one instance: whichever runs first picks the context, and the
     * context of any later call is ignored.
     */
    public static synchronized PreferencesManager getInstance(Context context) {
        if (instance == null) {
            instance = new PreferencesManager(context);
        }
        return instance;
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void putLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
