/*
 * One static SharedPreferences handle backs every call: getInstance sets it from a context, and
 * the static save, the instance getters and remove all go through it, so a non-null context must
 * have reached getInstance before any of them runs. save picks the typed editor method from the
 * value's runtime class and commits with apply.
 */
package com.sybelia.model_lib.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings and login state (one SharedPreferences file). save is static, so it
 * can be called with or without an instance.
 */
public class SpUtils {
    private static final String NAME = "sybelia_sp";
    private static SpUtils instance;
    private static SharedPreferences sp;

    private SpUtils() {
    }

    /** The context may be null once the application has made the first call. */
    public static SpUtils getInstance(Context context) {
        // A null context keeps the handle set by an earlier call; a non-null one rebinds it to the
        // same file.
        if (context != null) {
            sp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
        }
        if (instance == null) {
            instance = new SpUtils();
        }
        return instance;
    }

    public static SpUtils get(Context context) {
        return getInstance(context);
    }

    public static void save(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Anything else, such as a Double or another object, is stored as its toString text;
            // null stores null, which SharedPreferences treats as removing the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
