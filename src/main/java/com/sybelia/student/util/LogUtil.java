/*
 * Wraps android.util.Log and a debug dump of HTML to shared storage. The public static isDebug
 * switch gates all three methods, so setting it false silences the logs and skips the file write.
 */
package com.sybelia.student.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 日志工具
 */
public class LogUtil {
	public static boolean isDebug = true;

	public static void showError(Class<?> cls, String msg) {
		if (isDebug) {
			// String.valueOf turns a null msg into the text "null" instead of handing null to Log.
			Log.e(cls.getSimpleName(), String.valueOf(msg));
		}
	}

	public static void showPrint(Class<?> cls, String msg) {
		if (isDebug) {
			Log.i(cls.getSimpleName(), String.valueOf(msg));
		}
	}

	/**
	 * 调试用：把生成的html保存到sd卡 /tbkt_html/name
	 */
	public static void saveHtml(String html, String name) {
		// Returns early unless shared storage is mounted, so no file is attempted without it.
		if (!isDebug || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), "tbkt_html");
		dir.mkdirs();
		FileOutputStream out = null;
		try {
			// A file already there under that name is overwritten, and the text is written as
			// UTF-8.
			out = new FileOutputStream(new File(dir, name));
			out.write(html.getBytes("UTF-8"));
		} catch (IOException e) {
			Log.e("LogUtil", "saveHtml: " + e.getMessage());
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Log.e("LogUtil", "saveHtml: " + e.getMessage());
				}
			}
		}
	}
}
