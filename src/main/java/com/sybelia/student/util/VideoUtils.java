/*
 * Reports the active network as a number: 0 when there is no active network or no
 * ConnectivityManager, 1 for Wi-Fi, and 2 for any other type.
 */
package com.sybelia.student.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class VideoUtils {

	/**
	 * 网络类型：0 无网络，1 wifi，2 移动网络
	 */
	public static int getAPNType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info == null) {
			return 0;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}
}
