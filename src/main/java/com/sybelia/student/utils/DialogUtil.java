/*
 * A dialog helper whose subclass supplies the callbacks. doubleDialog_new builds and shows a
 * two-button AlertDialog that cannot be cancelled by back or an outside tap, so only a button
 * press closes it.
 */
package com.sybelia.student.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示对话框：第一个按钮回调 positiveContent，第二个回调 negativeContent
 */
public abstract class DialogUtil {

	public abstract void positiveContent();

	public abstract void middleContent();

	public abstract void negativeContent();

	public void doubleDialog_new(Context context, String title, String message, String positiveText, String negativeText) {
		// positiveText labels the dialog's negative-slot button, whose click calls
		// positiveContent; negativeText labels the positive slot and calls negativeContent.
		// middleContent is not called here.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(false)
				.setNegativeButton(positiveText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						positiveContent();
					}
				}).setPositiveButton(negativeText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						negativeContent();
					}
				}).create().show();
	}
}
