/*
 * Each public show method passes a fixed Chinese title and message to show, which builds a
 * cancelable two-button dialog; its positive button calls openAppSettings, which opens this app's
 * detail page in the system settings and falls back to the settings main page.
 */
package com.sybelia.model_lib.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Dialogs telling the user that a permission is missing; "去设置" opens the app's page in the
 * system settings, where it can be granted.
 */
public class PermissionPopUtil {

    public static void showCameraPermissionDialog(Activity activity) {
        show(activity, "相机权限未开启", "拍照和录像需要相机权限，请在设置-应用-权限中开启相机权限。");
    }

    public static void showMICPermissionDialog(Activity activity) {
        show(activity, "麦克风权限未开启", "录音需要麦克风权限，请在设置-应用-权限中开启麦克风权限。");
    }

    public static void showMICAndStorePermissionDialog(Activity activity) {
        show(activity, "麦克风和存储权限未开启", "录音和保存录音需要麦克风和存储权限，请在设置-应用-权限中开启。");
    }

    public static void showStoragePermissionDialog(Activity activity) {
        show(activity, "存储权限未开启", "选择和保存图片需要存储权限，请在设置-应用-权限中开启存储权限。");
    }

    public static void showSXZPermissionDialog(Activity activity) {
        show(activity, "存储和电话权限未开启", "书写展示需要存储和电话权限，请在设置-应用-权限中开启。");
    }

    private static void show(final Activity activity, String title, String message) {
        // A null or finishing activity gets no dialog, since showing one on a window that is going
        // away can fail.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The negative button has no listener, so it only dismisses the dialog; the activity
        // captured here is the one openAppSettings starts from.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(true)
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", (dialog, which) -> openAppSettings(activity))
                .show();
    }

    /** Opens the system page of this app (permissions are granted there). */
    public static void openAppSettings(Activity activity) {
        // The package URI scheme with this app's package name selects this app's own detail page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivity(intent);
        } catch (RuntimeException e) {
            // When no activity takes the detail-page intent, the general settings screen is opened
            // instead.
            activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }
}
