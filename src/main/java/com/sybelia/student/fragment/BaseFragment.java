/*
 * Base class for the app's fragments. It holds a progress dialog, the session ID and server base
 * URL, and helpers to start activities, show toasts, apply slide transitions and open a URL with
 * ACTION_VIEW. onCreate fills base_url and sessionID and registers the host activity with
 * AppManager, so a subclass that overrides onCreate must call super to have those fields set.
 */
package com.sybelia.student.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.sybelia.student.api.ConnectionServer;
import com.sybelia.student.application.AppManager;
import com.sybelia.student.application.PreferencesManager;
import com.sybelia.student.util.Constant;
import com.sybelia.student.util.GlobalTools;

import java.io.Serializable;

public class BaseFragment extends Fragment {
	
	public ProgressDialog progressDialog;
	public String sessionID = "";
	public PreferencesManager preferencesManager = null;
	public String httpurl="";
	public String base_url="";
	private Bundle mBundle;
	
	/**
	 * Each call builds a new dialog that the user cannot cancel and replaces progressDialog. If
	 * the method is called twice without dismissing, only the latest dialog stays reachable for
	 * dismissProgressDialog.
	 */
	public void showProgressDialog(String msg) {
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setCancelable(false);
		progressDialog.setMessage(msg);
		progressDialog.show();
	}

	public void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Clearing the reference makes dialogIsShow return false and makes a repeated dismiss
			// do nothing.
			progressDialog =null;
		}
	}
	
	public boolean dialogIsShow(){
		if (progressDialog==null) {
			return false;
		}else{
			return progressDialog.isShowing();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers the host activity, not the fragment, with AppManager.
		AppManager.getAppManager().addActivity(getActivity());
		base_url =ConnectionServer.BASE_URL;
		if(preferencesManager==null){
			preferencesManager=PreferencesManager.getInstance();
		}
		// Reread on every onCreate. It is "" when no "sessionid" is stored.
		sessionID = PreferencesManager.getInstance().getString("sessionid", "");
	}
	
	/**
	 * 页面跳转 （可进行传值）
	 * @parm markStr 	需要传到下一个页面标识
	 * @parm receiveStr 需要传到下一个页面的String型的值
	 * @parm c 下一个页面所在的类名
	 */
	public void JumpToActivity(Class<?> c, String markStr,
			String receiveStr) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), c);
		intent.putExtra(markStr, receiveStr);
		// Started from the fragment with request code 0, so the result arrives in this fragment's
		// onActivityResult.
		startActivityForResult(intent, 0);
	}
	
	/**
	 * 页面跳转（不传值）
	 * @param c  class
	 */
	public void JumpToActivity(Class<?> c) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), c);
		// CLEAR_TOP closes any activities above an existing instance of the target in the task.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	/**
	 * ACTIVITY页面跳转传值，可传递对象
	 * @param c 目标activity的名字
	 * @param markStr 目标activitiy的对应标识
	 * @param obj 跳转的对象
	 */
	public void JumpToActivity(Class<?> c,String markStr,Object obj) {
		Intent intent = new Intent();
		mBundle = new Bundle();
		// obj must implement Serializable, or this cast throws ClassCastException.
		mBundle.putSerializable(markStr, (Serializable) obj);
		intent.putExtras(mBundle);
		intent.setClass(getActivity(), c);
		startActivity(intent);

	}
	
	/**
	 * 页面跳转动画
	 */
	public void IntentAnim(){
		// Applied only when Constant.VERSION_SDK is at least 5. IntentAnim and backAnim use the
		// same slide-in-left and slide-out-right pair.
		if (Constant.VERSION_SDK >=  5) {
			getActivity().overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		}
	}
	
	/**
	 * 页面返回动画
	 */
	public void backAnim() {
		if (Constant.VERSION_SDK >=  5) {
			getActivity().overridePendingTransition(android.R.anim.slide_in_left,	android.R.anim.slide_out_right);
		}
	}
	
	/**
	 * Toast消息提示
	 * @param rId
	 */
	public void showToastMsg(int rId){
		GlobalTools.showToast(getActivity(),rId);
	}

	/**
	 * Toast消息提示
	 * @param msg
	 */
	public void showToastMsg(String msg){
		GlobalTools.showToast(getActivity(), msg);
	}
	
	/*
	 *打开浏览器
	 *@param url 
	 */
	public void openBrawse(String url,boolean isFinish) {
		// A null or empty url starts nothing.
		if (!TextUtils.isEmpty(url)) {
			Intent intent =  new Intent(Intent.ACTION_VIEW);
	   		intent.setData(Uri.parse(url));
	   		startActivity(intent);
		}
	}
}
