/*
 * Builds a one-button message dialog from the mm_customdialog layout. The builder collects a
 * message, a button label and two click listeners. create() inflates the layout, fills its text
 * views, wires the confirm text view and the cancel image to those listeners, and returns a dialog
 * that ignores outside touches and a single back press. Both listeners are expected to be set
 * before create() runs, since the click handlers call them without a check.
 */
package com.sybelia.student.math_mid.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybelia.student.R;

public class MMCustomDialog extends Dialog {

	public MMCustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {

		private Context context;
		/**
		 * Both strings default to empty, so a builder made with the context-only constructor shows
		 * an empty message and an empty button label.
		 */
		private String message="";
		private String buttonS="";

		private TextView tv_message;
		private TextView confirm_btn;

		private OnClickListener confirm_btnClickListener;
		private OnClickListener cancel_btnClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Supplies the texts that create() later puts into the message view and the confirm
		 * button.
		 */
		public Builder(Context context, String message2,String buttonS2) {
			this.context = context;

			this.message = message2;
			this.buttonS = buttonS2;
		}

		/**
		 * The stored listener is called with BUTTON_POSITIVE when the confirm text view is tapped;
		 * returning this allows chained calls.
		 */
		public Builder setPositiveButton(OnClickListener listener) {
			this.confirm_btnClickListener = listener;
			return this;
		}

		/**
		 * The stored listener is called with BUTTON_NEGATIVE when the iv_cancel image is tapped.
		 */
		public Builder setCancelButton(
				OnClickListener listener) {
			this.cancel_btnClickListener = listener;
			return this;
		}


		public MMCustomDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Final so the anonymous click handlers can pass this same dialog to the stored
			// listeners.
			final MMCustomDialog dialog = new MMCustomDialog(context,R.style.mm_mystyle);
			// Inflated without a parent, so its size comes from the layout params given to
			// addContentView below.
			View layout = inflater.inflate(R.layout.mm_customdialog, null);
			
			tv_message = (TextView)layout.findViewById(R.id.message);
			confirm_btn = (TextView)layout.findViewById(R.id.confirm_btn);
			confirm_btn.setText(buttonS);
			tv_message.setText(message);

			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			((TextView) layout.findViewById(R.id.confirm_btn))
					.setOnClickListener(new android.view.View.OnClickListener() {
						public void onClick(View v) {
							confirm_btnClickListener.onClick(dialog,
									DialogInterface.BUTTON_POSITIVE);
						}
					});

			((ImageView) layout.findViewById(R.id.iv_cancel))
					.setOnClickListener(new android.view.View.OnClickListener() {
						public void onClick(View v) {
							cancel_btnClickListener.onClick(dialog,
									DialogInterface.BUTTON_NEGATIVE);
						}
					});

			dialog.setContentView(layout);
			// The dialog stays cancelable in code, but outside touches are ignored and the key
			// listener below swallows back presses.
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			//禁止dialog点击Android回退键消失
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
		    {
		        
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// A back key event with repeat count zero is consumed, so a normal back press
					// does not close the dialog; other keys and repeated events return false and
					// get default handling.
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
					{
						return true;
					}else
					{
						return false; //默认返回 false
					}
				}
		    });
			return dialog;
		}
}
}
