/*
 * A thin builder over AlertDialog.Builder that takes string resource ids for the title, message
 * and two buttons. Each setter forwards at once and returns this for chaining, and createDialog
 * returns the dialog unshown.
 */
package com.sybelia.student.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提醒对话框（文字取自资源）
 */
public class RemindDialog {

	public static class Builder {
		private AlertDialog.Builder builder;

		public Builder(Context context) {
			builder = new AlertDialog.Builder(context);
		}

		public Builder setTitle(int title) {
			builder.setTitle(title);
			return this;
		}

		public Builder setMessage(int message) {
			builder.setMessage(message);
			return this;
		}

		public Builder setPositive(int text, DialogInterface.OnClickListener listener) {
			builder.setPositiveButton(text, listener);
			return this;
		}

		/**
		 * A null listener leaves a button that only dismisses the dialog, as AlertDialog does.
		 */
		public Builder setNegtive(int text, DialogInterface.OnClickListener listener) {
			builder.setNegativeButton(text, listener);
			return this;
		}

		/**
		 * Each call builds a new dialog from the same settings; the caller must show it.
		 */
		public Dialog createDialog() {
			return builder.create();
		}
	}
}
