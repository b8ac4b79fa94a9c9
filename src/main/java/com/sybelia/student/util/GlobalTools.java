/*
 * Static helpers for screens: short toasts, a single shared progress dialog, device and network
 * queries, a button background selector, and list builders for the class and grade pickers. The
 * only state is the static progressDialog, so at most one loading dialog is tracked, and showing a
 * new one first dismisses the old one. JudgeGradeData also writes a flag through
 * PreferencesManager as a side effect.
 */
package com.sybelia.student.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import com.sybelia.student.application.PreferencesManager;
import com.sybelia.student.object.SetClassObject;
import com.sybelia.student.set.bean.CityNodeBean;
import com.sybelia.student.set.bean.GradeBean;
import com.sybelia.student.set.bean.GradeListBean;
import com.sybelia.student.set.bean.SchoolBean;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * 公共工具：提示、加载框、设备信息、选择器背景、地区数据解析
 */
public class GlobalTools {

	/**
	 * Shared by all callers; progressDialogDismiss sets it back to null, so a second dismiss does
	 * nothing.
	 */
	private static ProgressDialog progressDialog;

	public static void showToast(Context context, int rId) {
		Toast.makeText(context, rId, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void setTaost(String msg, Context context) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 服务器返回的提示信息（空则不提示）
	 */
	public static void setMessage(Context context, String message) {
		if (message != null && message.length() > 0) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}

	public static void progressDialogShow(Context context) {
		// Any dialog still open from an earlier call is dismissed first, so only one loading
		// dialog stays on screen.
		progressDialogDismiss();
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("正在加载...");
		progressDialog.show();
	}

	public static void progressDialogDismiss() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * 未开通时的提示
	 */
	public static void show_open_dialog(Activity activity) {
		new AlertDialog.Builder(activity).setTitle("提示")
				.setMessage("您还没有开通该科目，开通后即可使用此功能")
				.setPositiveButton("确定", null).create().show();
	}

	/**
	 * 按钮背景选择器
	 */
	public static Drawable newSelector(Context context, int idNormal, int idPressed, int idFocused, int idUnable) {
		StateListDrawable bg = new StateListDrawable();
		// An id of -1 marks a state that gets no drawable.
		Drawable normal = idNormal == -1 ? null : context.getResources().getDrawable(idNormal);
		Drawable pressed = idPressed == -1 ? null : context.getResources().getDrawable(idPressed);
		Drawable focused = idFocused == -1 ? null : context.getResources().getDrawable(idFocused);
		Drawable unable = idUnable == -1 ? null : context.getResources().getDrawable(idUnable);
		// StateListDrawable picks the first entry whose states all match, so the order below
		// matters and the empty set at the end is the fallback; a disabled, unfocused button in a
		// focused window gets the unable drawable.
		bg.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, pressed);
		bg.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_focused }, focused);
		bg.addState(new int[] { android.R.attr.state_enabled }, normal);
		bg.addState(new int[] { android.R.attr.state_focused }, focused);
		bg.addState(new int[] { android.R.attr.state_window_focused }, unable);
		bg.addState(new int[] {}, normal);
		return bg;
	}

	/**
	 * 网络是否可用，不可用时提示
	 */
	public static boolean checkNet(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service is treated as having no network.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			setTaost("网络不可用，请检查网络设置", context);
			return false;
		}
		return true;
	}

	public static String getAndroidVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getAndroidName(Context context) {
		// Returns the manufacturer, and the context is not used.
		return Build.MANUFACTURER;
	}

	public static String getDeviceISN(Context context) {
		// Returns the model name, and the context is not used.
		return Build.MODEL;
	}

	public static String getDeviceType(Context context) {
		// Returns the Settings.Secure ANDROID_ID string.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getAppVersion(Context context) {
		try {
			// An unknown package name gives an empty string instead of an exception.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static boolean isNum(String str) {
		// True only for one or more ASCII digits: "12" gives true, while "", "-1" and " 3" give
		// false.
		return str != null && str.matches("[0-9]+");
	}

	/**
	 * 班级列表：1班 ... count班
	 */
	public static List<String> setClassItem(String count) {
		List<String> list = new ArrayList<String>();
		// count must be a decimal integer or parseInt throws; zero or a negative value gives an
		// empty list, and "3" gives 1班, 2班 and 3班.
		int n = Integer.parseInt(count);
		for (int i = 1; i <= n; i++) {
			list.add(i + "班");
		}
		return list;
	}

	public static List<CityNodeBean> setCityBeanData(String jsonStr) throws JSONException {
		// Passes straight through to SetClassObject, and JSON errors reach the caller.
		return SetClassObject.setCityBeanData(jsonStr);
	}

	public static ArrayList<SchoolBean> setSchoolBeanData(String jsonStr) throws JSONException {
		return SetClassObject.setSchoolBeanData(jsonStr);
	}

	/**
	 * 学段名称（只有一个学段时为它的年级名称，GradeSetActivity 把点中的一行当年级）；非小学学段含六年级（五四制）时记下 hava_liu，年级从六年级算起
	 */
	public static String[] JudgeGradeData(Context context, List<GradeBean> gradeBeanList) {
		String[] items = new String[gradeBeanList.size()];
		String have_liu = "";
		for (int i = 0; i < gradeBeanList.size(); i++) {
			GradeBean gradeBean = gradeBeanList.get(i);
			items[i] = gradeBean.getName();
			List<GradeListBean> grades = gradeBean.getGrade_list();
			// With exactly one stage, items is replaced by that stage's grade names; with several
			// stages, each contributes its own name.
			if (gradeBeanList.size() == 1 && grades != null) {
				items = new String[grades.size()];
				for (int j = 0; j < grades.size(); j++) {
					items[j] = grades.get(j).getName();
				}
			}
			// A stage whose first grade name lacks 一 is searched for a grade containing 六, so a
			// stage listing 六年级 to 九年级 sets the flag to "1"; the flag never resets inside the
			// loop, so one such stage is enough.
			if (grades != null && !grades.isEmpty() && !grades.get(0).getName().contains("一")) {
				for (GradeListBean grade : grades) {
					if (grade.getName().contains("六")) {
						have_liu = "1";
					}
				}
			}
		}
		// Saved on every call, so a list with no such stage writes an empty string and clears an
		// earlier "1".
		PreferencesManager.getInstance().putString("hava_liu", have_liu);
		return items;
	}
}
