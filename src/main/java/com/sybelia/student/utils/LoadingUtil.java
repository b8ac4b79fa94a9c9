/*
 * Keeps at most one "加载中..." progress dialog in a static field. showDialog first dismisses any
 * earlier one, and dismissDialog does nothing when none is held.
 */
package com.sybelia.student.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载框（同一时间只显示一个）
 */
public class LoadingUtil {
	private static ProgressDialog dialog;

	public static void showDialog(Context context) {
		dismissDialog();
		dialog = new ProgressDialog(context);
		dialog.setMessage("加载中...");
		dialog.setCancelable(false);
		dialog.show();
	}

	public static void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
