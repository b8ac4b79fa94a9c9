/*
 * Callback for PermissionsManager; each answered request calls one of the two methods once.
 */
package com.sybelia.student.grant;

/**
 * 权限申请结果
 */
public abstract class PermissionsResultAction {

	public abstract void onGranted();

	public abstract void onDenied(String permission);
}
