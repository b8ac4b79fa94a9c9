/*
 * Subclasses supply the button actions, and singleDialog and doubleDialog build and show a
 * non-cancelable AlertDialog that calls them.
 */
package com.sybelia.student.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示对话框：按钮分别回调 positiveContent / negativeContent
 */
public abstract class DialogUtil {

	public abstract void positiveContent();

	public abstract void middleContent();

	public abstract void negativeContent();

	/**
	 * 单按钮对话框
	 */
	public void singleDialog(Context context, String title, String message, String positiveText) {
		// Because the dialog cannot be cancelled, its one button is the only way out; the dialog
		// closes after positiveContent runs.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(false)
				.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						positiveContent();
					}
				}).create().show();
	}

	/**
	 * 双按钮对话框
	 */
	public void doubleDialog(Context context, String title, String message, String positiveText, String negativeText) {
		// Each button calls its own hook, and the dialog then closes; back and outside touches do
		// nothing.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(false)
				.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						positiveContent();
					}
				}).setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						negativeContent();
					}
				}).create().show();
	}
}
