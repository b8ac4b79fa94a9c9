/*
 * Shows the given text as a short toast.
 */
package com.sybelia.student.utils;

import android.content.Context;
import android.widget.Toast;

public class MyToastUtils {

	public static void toastText(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
