/*
 * Collects a title, a message and up to two buttons through chained setters, then create turns
 * them into a platform AlertDialog.
 */
package com.sybelia.student.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 确认对话框；按钮文字为 null 时不显示该按钮
 */
public class CustomDialog {

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Dialog create() {
			// The dialog is never cancelable, so neither the back key nor an outside touch closes
			// it; only one of its buttons can.
			AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
					.setCancelable(false);
			// A null listener still produces a button, and clicking it simply closes the dialog.
			if (positiveButtonText != null) {
				builder.setPositiveButton(positiveButtonText, positiveButtonClickListener);
			}
			if (negativeButtonText != null) {
				builder.setNegativeButton(negativeButtonText, negativeButtonClickListener);
			}
			// create does not show the dialog; the caller must call show on the result.
			return builder.create();
		}
	}
}
