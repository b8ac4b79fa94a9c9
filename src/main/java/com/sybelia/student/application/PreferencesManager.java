package com.sybelia.student.application;

import android.content.Context;
import android.content.SharedPreferences;

import com.sybelia.model_lib.base.BaseApplication;

/**
 * 应用设置（登录会话 sessionid、user_id、school_type、推送 clientid ...）。
 * Kept in the same preferences file as model_lib's PreferencesManager, so the push client id
 * stored here is the one the main screen sends.
 */
public class PreferencesManager {
	private static final String NAME = "sybelia_preferences";
	private static PreferencesManager instance;
	private SharedPreferences sp;

	private PreferencesManager(Context context) {
		sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static synchronized PreferencesManager getInstance() {
		if (instance == null) {
			instance = new PreferencesManager(BaseApplication.getContext());
		}
		return instance;
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public void putString(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public int getInt(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public void putInt(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}
}
