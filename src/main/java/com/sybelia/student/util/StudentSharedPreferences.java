/*
 * Keeps string values by key in the private "student_account" preferences file; a key never saved,
 * or deleted, reads back as an empty string.
 */
package com.sybelia.student.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 登录过的账户信息
 */
public class StudentSharedPreferences {
	private SharedPreferences sp;

	public StudentSharedPreferences(Context context) {
		sp = context.getSharedPreferences("student_account", Context.MODE_PRIVATE);
	}

	public void saveIsExistDValue(String key, String value) {
		// commit() writes to disk before returning, unlike apply().
		sp.edit().putString(key, value).commit();
	}

	public String queryAccountValue(String key) {
		return sp.getString(key, "");
	}

	public void deleteAccountValue(String key) {
		sp.edit().remove(key).commit();
	}
}
