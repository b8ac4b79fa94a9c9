/*
 * Shows a message text as a short toast and does nothing for null or empty text.
 */
package com.sybelia.student.utils;

import android.content.Context;
import android.widget.Toast;

public class GlobalTools {

	/**
	 * 服务器返回的提示信息（空则不提示）
	 */
	public static void setMessage(Context context, String message) {
		if (message != null && message.length() > 0) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}
}
