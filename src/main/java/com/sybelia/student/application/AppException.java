/*
 * Acts both as an exception that carries its own message and as an uncaught-exception handler,
 * obtained through getAppExceptionHandler. When a thread dies, the handler asks AppManager for the
 * current activity. If there is one, it starts a new Looper thread that shows a toast and a
 * non-cancelable dialog. The dialog's button schedules MainActivity to start about 100 ms later
 * through AlarmManager, then calls AppExit. With no throwable or no current activity, the
 * exception goes to the handler that was the default when this object was created.
 */
package com.sybelia.student.application;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import com.sybelia.student.activity.MainActivity;

public class AppException extends Exception implements Thread.UncaughtExceptionHandler {

	private static final long serialVersionUID = -6262909398048670705L;
	private String message;

	/**
	 * Captured at construction, so it holds whichever default handler was installed before this
	 * instance.
	 */
	private Thread.UncaughtExceptionHandler mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	TBKTApplication application;

	private AppException() {
	}

	/**
	 * The message is kept in its own field, so getMessage returns this text and setMessage can
	 * replace it while the cause stays attached.
	 */
	public AppException(String message, Exception excp) {
		super(message, excp);
		this.message = message;
	}

	@Override
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public static AppException getAppExceptionHandler() {
		return new AppException();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The earlier handler runs only when handleException declines. Once the dialog path is
		// taken, it is never called.
		if (!handleException(ex) && mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	private boolean handleException(Throwable ex) {
		if (ex == null)
			return false;
		final Activity activity = AppManager.getAppManager().currentActivity();
		if (activity == null)
			return false;

		// Looper.prepare gives this new thread a message queue, so Toast and AlertDialog can be
		// built off the failing thread. Looper.loop then keeps the thread alive to deliver the
		// button click.
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				Toast.makeText(activity, "程序异常", Toast.LENGTH_SHORT).show();
				new AlertDialog.Builder(activity).setTitle("提示").setCancelable(false).setMessage("很抱歉,程序出现异常,即将退出.").setNeutralButton("确定",
						new DialogInterface.OnClickListener() {

							@Override public void onClick(DialogInterface dialog, int which) {
								// The activity is looked up again at click time, so AppExit gets
								// whichever activity is current then.
								Activity activity = AppManager.getAppManager().currentActivity();

								Intent mStartActivity = new Intent(application.getApplicationContext(), MainActivity.class);
								int mPendingIntentId = 123456;
								PendingIntent mPendingIntent = PendingIntent.getActivity(
										application.getApplicationContext(), mPendingIntentId, mStartActivity,
										PendingIntent.FLAG_CANCEL_CURRENT);
								AlarmManager mgr = (AlarmManager) application.getApplicationContext()
										.getSystemService(Context.ALARM_SERVICE);
								// FLAG_CANCEL_CURRENT replaces any pending intent with the same
								// request code, so repeated clicks leave a single restart
								// scheduled for 100 ms ahead.
								mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
								AppManager.getAppManager().AppExit(activity);
							}
						}).create().show();
				Looper.loop();
			}
		}.start();

		// Returns before the dialog is shown.
		return true;
	}

}
