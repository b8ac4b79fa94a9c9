/*
 * Process-wide singleton that checks a set of runtime permissions. It reports at once when all are
 * held; otherwise it asks for the missing ones and keeps the callback until the Activity passes
 * the answer back.
 */
package com.sybelia.student.grant;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：已全部授予时直接回调 onGranted，否则向用户申请未授予的权限，用户的回答由 notifyPermissionsChange 回调
 */
public class PermissionsManager {
	private static PermissionsManager instance;
	/**
	 * Only the latest pending callback is kept, so a second request made before the answer arrives
	 * replaces the first.
	 */
	private PermissionsResultAction action;

	/**
	 * synchronized so that two threads can't create two instances.
	 */
	public static synchronized PermissionsManager getInstance() {
		if (instance == null) {
			instance = new PermissionsManager();
		}
		return instance;
	}

	public void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions,
			PermissionsResultAction action) {
		List<String> missing = new ArrayList<String>();
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		if (missing.isEmpty()) {
			action.onGranted();
		} else {
			this.action = action;
			// Asks only for the missing permissions, with request code 1, so the arrays that later
			// reach notifyPermissionsChange hold that reduced set.
			ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), 1);
		}
	}

	/**
	 * 由 Activity 的 onRequestPermissionsResult 转来：全部授予回调 onGranted，否则以第一个被拒的权限回调 onDenied；申请被打断（结果为空）时不回调
	 */
	public void notifyPermissionsChange(String[] permissions, int[] results) {
		// Expects an earlier request to have stored action. permissions and results are matched by
		// index, and an interrupted request gives empty arrays.
		if (results.length == 0) {
			return;
		}
		for (int i = 0; i < results.length; i++) {
			if (results[i] != PackageManager.PERMISSION_GRANTED) {
				action.onDenied(permissions[i]);
				return;
			}
		}
		action.onGranted();
	}
}
