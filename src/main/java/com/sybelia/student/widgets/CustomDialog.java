/*
 * Builds an AlertDialog from a message and button text fixed in the constructor, plus optional
 * listeners. create() adds a "取消" cancel button and makes the dialog non-cancelable, so only its
 * two buttons close it.
 */
package com.sybelia.student.widgets;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示框：一段提示文字，一个确定按钮（文字由调用方给出）和一个取消按钮。
 */
public class CustomDialog {

	public static class Builder {
		private final Context context;
		private final String message;
		private final String positiveText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener cancelListener;

		public Builder(Context context, String message, String positiveText) {
			this.context = context;
			this.message = message;
			this.positiveText = positiveText;
		}

		public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
			this.positiveListener = listener;
			return this;
		}

		public Builder setCancelButton(DialogInterface.OnClickListener listener) {
			this.cancelListener = listener;
			return this;
		}

		/**
		 * 点击按钮后由监听自己关闭对话框；没有设置监听的按钮只关闭对话框。
		 */
		public Dialog create() {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(message);
			builder.setCancelable(false);
			// Listeners are read when create() runs, so they must be set before; a dialog already
			// created keeps the ones it was built with.
			builder.setPositiveButton(positiveText, positiveListener);
			builder.setNegativeButton("取消", cancelListener);
			return builder.create();
		}
	}
}
