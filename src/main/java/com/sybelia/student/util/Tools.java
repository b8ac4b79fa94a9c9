/*
 * Static helpers for version and update handling. They read the installed versionName and
 * versionCode from the package manager and format the current time in a pattern the caller gives.
 * They also turn the cached "VersionCheck" JSON back into a VersionCheck through Gson and open
 * AutoUpdateActivity with that object.
 */
package com.sybelia.student.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sybelia.student.api.ConnectionServer;
import com.sybelia.student.application.PreferencesManager;
import com.sybelia.student.javabean.VersionCheck;
import com.sybelia.student.service.AutoUpdateActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 版本、升级、时间工具
 */
public class Tools {

	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static int getAppVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static String getNowTimeWithFormat(String format) {
		// A new SimpleDateFormat is built on each call, so no formatter is shared between threads;
		// an invalid pattern throws IllegalArgumentException.
		return new SimpleDateFormat(format).format(new Date());
	}

	/**
	 * 后台升级检测缓存的升级信息（AutoUpdateService 写入 "VersionCheck"），没有则为 null
	 */
	public static VersionCheck getVersionCheckData() {
		String json = PreferencesManager.getInstance().getString("VersionCheck", "");
		// A missing or empty cache returns null before Gson runs, so callers must check for null.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		return new Gson().fromJson(json, VersionCheck.class);
	}

	/**
	 * 打开升级弹窗
	 */
	public static void jumpUpdateActivity(Context context, VersionCheck versionCheck) {
		Intent intent = new Intent(context, AutoUpdateActivity.class);
		Bundle bundle = new Bundle();
		// The object travels as a Serializable under the key "bean", the key the receiving screen
		// must read.
		bundle.putSerializable("bean", versionCheck);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * 安装包下载地址
	 */
	public static String getDownloadUrl(Context context) {
		return ConnectionServer.BASE_URL + Constant.downloadAppInterf;
	}
}
