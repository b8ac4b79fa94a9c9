/*
 * Shows a toast for a string resource id, for Toast.LENGTH_SHORT or LENGTH_LONG.
 */
package com.sybelia.student.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

	public static void showToast(Context context, int resId, int duration) {
		Toast.makeText(context, resId, duration).show();
	}
}
