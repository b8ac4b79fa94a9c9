/*
 * Base class for the older screens. Each instance registers with AppManager in onCreate and
 * unregisters in onDestroy, and caches the server base URL and the session id stored under the
 * preference key sessionid. Subclasses open other screens through the JumpToActivity and
 * jumpToPage helpers, show toasts through GlobalTools, and call the animation helpers right after
 * starting or finishing a screen.
 */
package com.sybelia.student.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.sybelia.student.api.ConnectionServer;
import com.sybelia.student.application.AppManager;
import com.sybelia.student.application.PreferencesManager;
import com.sybelia.student.util.Constant;
import com.sybelia.student.util.GlobalTools;

import java.io.File;
import java.io.Serializable;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 旧版页面的基类：登记到AppManager，提供页面跳转、提示和动画。
 */
public class BaseActivity extends FragmentActivity {

	public ProgressDialog progressDialog;
	public String sessionID = "";
	public PreferencesManager preferencesManager = null;
	public String httpurl = "";
	public String base_url = "";
	/**
	 * Static, so every BaseActivity shares one double-press window; it is not kept per screen.
	 */
	private static boolean isExit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		base_url = ConnectionServer.BASE_URL;
		preferencesManager = PreferencesManager.getInstance();
		// Read once at creation, so an existing screen does not see a session id saved later.
		sessionID = preferencesManager.getString("sessionid", "");
	}

	@Override
	protected void onDestroy() {
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * 页面跳转（不传值）
	 */
	public void JumpToActivity(Class<?> c) {
		Intent intent = new Intent(this, c);
		startActivity(intent);
	}

	/**
	 * 页面跳转传值，可传递对象（obj须为Serializable）
	 */
	public void JumpToActivity(Class<?> c, String markStr, Object obj) {
		Intent intent = new Intent(this, c);
		Bundle bundle = new Bundle();
		// obj must implement Serializable, or this cast throws ClassCastException.
		bundle.putSerializable(markStr, (Serializable) obj);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	public void jumpToPage(Class<?> c) {
		jumpToPage(c, null, false);
	}

	/**
	 * @param isFinish 跳转后是否关闭当前页面
	 */
	public void jumpToPage(Class<?> c, Bundle bundle, boolean isFinish) {
		jumpToPage(c, bundle, false, 0, isFinish);
	}

	/**
	 * @param isForResult 是否以startActivityForResult打开，requestCode为其请求码
	 * @param isFinish    跳转后是否关闭当前页面
	 */
	public void jumpToPage(Class<?> c, Bundle bundle, boolean isForResult, int requestCode, boolean isFinish) {
		Intent intent = new Intent(this, c);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// requestCode is used only when isForResult is true. With isFinish, the current screen
		// finishes right after the new one starts.
		if (isForResult) {
			startActivityForResult(intent, requestCode);
		} else {
			startActivity(intent);
		}
		if (isFinish) {
			finish();
		}
	}

	/**
	 * 页面跳转动画
	 */
	public void IntentAnim() {
		// overridePendingTransition takes effect only when called right after startActivity or
		// finish.
		if (Constant.VERSION_SDK >= 5) {
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		}
	}

	/**
	 * 页面返回动画
	 */
	public void backAnim() {
		if (Constant.VERSION_SDK >= 5) {
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		}
	}

	public void showToastMsg(int rId) {
		GlobalTools.showToast(this, rId);
	}

	public void showToastMsg(String msg) {
		GlobalTools.showToast(this, msg);
	}

	/**
	 * 双击退出：2秒内按两次返回键退出应用
	 */
	public void exitBy2Click() {
		if (!isExit) {
			// The first press opens a 2000 ms window, and the Timer clears the flag on its own
			// thread. A second press inside the window exits through AppManager.
			isExit = true;
			showToastMsg("再按一次退出程序");
			new Timer().schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
				}
			}, 2000);
		} else {
			AppManager.getAppManager().AppExit(this);
		}
	}

	/**
	 * 安装下载的apk
	 */
	protected void installApk(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// A file URI with the package-archive MIME type hands the APK to the system installer in a
		// new task.
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
	}
}
