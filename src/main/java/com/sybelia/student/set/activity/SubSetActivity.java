/*
 * Lets the user open a subject by requesting a verification SMS, entering the six-digit code, and
 * sending it with the subject type and stored session id in a GET request. onCreate reads the
 * subject id from the intent extras and binds the views. onResume registers an SMS receiver that
 * fills the code field, and onPause unregisters it. While the code button is disabled, a Timer
 * counts down on it, and onDestroy cancels that timer. A response whose "response" field is "ok"
 * shows a success dialog.
 */
package com.sybelia.student.set.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sybelia.student.R;
import com.sybelia.student.activity.BaseActivity;
import com.sybelia.student.application.PreferencesManager;
import com.sybelia.student.broadcast.SMSCodeBroadcast;
import com.sybelia.student.util.DialogUtil;
import com.sybelia.student.util.GlobalTools;
import com.sybelia.student.util.LogUtil;

import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 科目设置界面
 * 
 */
@SuppressLint("NewApi")
public class SubSetActivity extends BaseActivity implements View.OnClickListener {
	private Bundle bundle = null;
	/**
	 * Stays empty when the intent has no extras; init copies it into type, which forms the subject
	 * segment of the request URL.
	 */
	private String sub_id = "";// 接收科目

	private Button btn_open_one = null;
	private String TAG = "SubSetActivity";
	private String type = "";
	private String code = "";
	private EditText edit_open_one = null;
	private Intent intent = null;
	private Button bt_getCode;
	/**
	 * Guards the code button: a click flips it to false and the end of the countdown flips it back
	 * on the UI thread, so clicks during the countdown do nothing.
	 */
	private boolean canClick = true;
	/**
	 * Countdown value shown on the code button; reset to 60 on each accepted click.
	 */
	private int min = 60;
	/**
	 * Static, so the stored click time outlives this activity instance.
	 */
	public static Long smsTime = 0l;
	private Timer timer = null;
	public Gson gson;
	public ProgressDialog progressDialog = null;
	private SMSCodeBroadcast smsCodeBroadcast;
	private TextView top_infotxt;
	private ImageView top_btnback;
	private ImageView top_pop;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.receiveBundle();
		setContentView(R.layout.activity_subset);
		smsCodeBroadcast = new SMSCodeBroadcast();// 自动获取验证码
		this.init();
	}

	/**
	 * 接收Bundle
	 */
	private void receiveBundle() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			sub_id = bundle.getString("sub_id");
		}
	}

	/**
	 * 初始化
	 */
	private void init() {
		top_infotxt = (TextView) findViewById(R.id.top_infotxt);
		String str = getResources().getString(R.string.sub_open);
		top_infotxt.setText(str);
		top_btnback = (ImageView) findViewById(R.id.top_btnback);
		top_pop = (ImageView) findViewById(R.id.top_pop);
		top_pop.setVisibility(View.GONE);
		LogUtil.showError(SubSetActivity.class, "sub_id=== " + sub_id);
		this.type = sub_id;
		this.edit_open_one = (EditText) findViewById(R.id.edit_open_one);
		this.btn_open_one = (Button) findViewById(R.id.btn_open_one);
		this.bt_getCode = (Button) findViewById(R.id.bt_getCode);
	}

	@Override
	protected void onResume() {
		// Registered here and unregistered in onPause, so auto-fill only happens while the screen
		// is in the foreground.
		this.registerSMSReceiver();
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_btnback:
			finish();
			break;
		case R.id.bt_getCode:
			if (canClick) {
				// 第一次点击获取验证码，保存当前时间
				smsTime = Calendar.getInstance().getTimeInMillis();
				// 初始化倒数为60
				min = 60;
				// 获取短信验证码
				getCode();
				canClick = !canClick;
				this.bt_getCode.setBackgroundResource(R.drawable.main_dowork_btn__no_bg);
				this.bt_getCode.setTextColor(Color.parseColor("#575757"));
				timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						// Post-decrement: the first tick (delay 0) shows "60 s", and after the
						// tick that shows "1 s" min reaches 0, giving 60 ticks over about 59
						// seconds before the button is restored.
						final int left = min--;
						// TimerTask runs on a background thread, so view updates are posted to the
						// UI thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								bt_getCode.setText(left + " s");
							}
						});
						// The check follows the decrement on the same timer thread, so exactly one
						// tick sees 0 and cancels the timer.
						if (min == 0) {
							timer.cancel();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									canClick = !canClick;
									SubSetActivity.this.bt_getCode.setBackgroundResource(R.drawable.selector_do_work);
									SubSetActivity.this.bt_getCode.setTextColor(Color.parseColor("#FFFFFF"));
									bt_getCode.setText("获取验证码");
								}
							});
						}
					}
				}, 0, 1000);
			}
			break;
		case R.id.btn_open_one:
			// The code must be non-empty, all digits and exactly six characters; for example
			// "12345" passes the first two checks and fails the length check, and all three
			// failures show the same toast.
			code = this.edit_open_one.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				showToastMsg(R.string.please_input_code);
				break;
			}
			if (!GlobalTools.isNum(code)) {
				showToastMsg(R.string.please_input_code);
				break;
			}
			if (code.length() != 6) {
				showToastMsg(R.string.please_input_code);
				break;
			}
			// Builds base_url/account/subject/{type}/{code}/?sessionid=..., with an empty session
			// id when none is stored.
			httpurl = base_url + "/account/subject/" + type + "/" + code + "/?sessionid="
					+ PreferencesManager.getInstance().getString("sessionid", "");
			OpenSubHttp(httpurl, R.id.btn_open_one);
			break;
		// This request leaves out the code segment and runs none of the code checks above.
		case R.id.edit_open_two:
			httpurl = base_url + "/account/subject/" + type + "/?sessionid="
					+ PreferencesManager.getInstance().getString("sessionid", "");
			OpenSubHttp(httpurl, R.id.edit_open_two);
			break;
		}
	}

	public void getCode() {
		SmsManager smsManager = SmsManager.getDefault();
		// divideMessage splits the body into parts that each fit one SMS; each part goes to the
		// fixed number with no sent or delivery intents, so no send result comes back.
		List<String> divideContents = smsManager.divideMessage("3694");
		// 向10086发送短信以获取验证码
		for (String text : divideContents) {
			smsManager.sendTextMessage("10086", null, text, null, null);
		}
	}

	/**
	 * 设置科目类型
	 */
	public String setType(String subNum) {
		// Maps a subject display name from the string resources to its numeric code string and
		// stores it in type; a name matching none of the four leaves type unchanged and returns
		// it.
		Resources res = getResources();
		if (res.getString(R.string.tab_math).equals(subNum)) {
			type = "2";
		} else if (res.getString(R.string.tab_eng).equals(subNum)) {
			type = "9";
		} else if (res.getString(R.string.tab_physics).equals(subNum)) {
			type = "3";
		} else if (res.getString(R.string.tab_chemistry).equals(subNum)) {
			type = "4";
		}
		return type;
	}

	/**
	 * 开通科目(含2个切换Button)
	 * 
	 * @param url
	 */
	public void OpenSubHttp(final String url, final int id) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		client.get(url, params, new AsyncHttpResponseHandler() {
			public void onStart() {
				super.onStart();
				GlobalTools.progressDialogShow(SubSetActivity.this);
				// Masks the session id before logging, so "sessionid=abc&x=1" is logged as
				// "sessionid=***&x=1".
				Log.i(TAG, url.replaceAll("sessionid=[^&]*", "sessionid=***"));
			}

			public void onFinish() {
				super.onFinish();
				GlobalTools.progressDialogDismiss();
			}

			// Covers transport and HTTP errors with the generic failure toast; the progress dialog
			// is dismissed here and again in onFinish.
			public void onFailure(Throwable arg0, String arg1) {
				GlobalTools.progressDialogDismiss();
				super.onFailure(arg0, arg1);
				Toast.makeText(SubSetActivity.this, R.string.get_fail, Toast.LENGTH_SHORT).show();
			}

			public void onSuccess(int statusCode, String jsonStr) {
				super.onSuccess(statusCode, jsonStr);
				GlobalTools.progressDialogDismiss();
				try {
					Log.i(TAG, jsonStr);
					// Both buttons' responses go through the same parsing. A parse failure is
					// caught here, and a failure message is shown.
					switch (id) {
					case R.id.btn_open_one:
						setSmsOpenData(jsonStr);
						break;
					case R.id.edit_open_two:
						// 调用数据解析
						setSmsOpenData(jsonStr);
						break;
					}
				} catch (Exception e) {
					Log.e(TAG, "parse open result failed", e);
					Toast.makeText(SubSetActivity.this, R.string.get_fail, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 解析开通结果
	 * 
	 * @param jsonStr
	 */
	public void setSmsOpenData(String jsonStr) throws JSONException {
		// getString throws JSONException when "response", "error" or "message" is missing, and the
		// caller catches it and shows the failure toast; only "ok" in "response" gives visible
		// feedback, and any other value shows nothing.
		JSONObject dataJObj = new JSONObject(jsonStr);
		String response = dataJObj.getString("response");
		String error = dataJObj.getString("error");
		String message = dataJObj.getString("message");
		if ("ok".equals(response)) {
			setDialog();
		}
	}

	public void setDialog() {
		final String confirm_btn_msg = getString(R.string.ok);
		final String dialog_message = getString(R.string.operate_success_message);
		// All three button callbacks are empty, so the single-button dialog only informs and
		// closes.
		DialogUtil dialog_util = new DialogUtil() {

			@Override
			public void positiveContent() {

			}

			@Override
			public void middleContent() {

			}

			@Override
			public void negativeContent() {

			}

		};
		dialog_util.singleDialog(SubSetActivity.this, getString(R.string.hint), dialog_message, confirm_btn_msg);
	}

	/**
	 * 注册短信动态接收
	 */
	private void registerSMSReceiver() {
		IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		// Priority 1000 puts this receiver ahead of lower-priority receivers of the same SMS
		// broadcast.
		filter.setPriority(1000);
		// A new receiver is built on each resume, replacing the one made in onCreate; the callback
		// keeps only the first six-digit run of the message text.
		smsCodeBroadcast = new SMSCodeBroadcast(this, new SMSCodeBroadcast.AfterReceive() {
			
			@Override
			public void autoFill(String code) {
				edit_open_one.setText(get_number_from_str(code));
			}
		});
		registerReceiver(smsCodeBroadcast, filter);
	}

	/**
	 * 取消注册动态广播接收
	 */
	private void unRegisterSMSReceiver() {
		if (smsCodeBroadcast != null) {
			IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
			filter.setPriority(1000);
			registerReceiver(smsCodeBroadcast, filter);
			unregisterReceiver(smsCodeBroadcast);
		}
	}

	@Override
	protected void onPause() {
		this.unRegisterSMSReceiver();
		super.onPause();
	}

	private String get_number_from_str(String smsData){
		// Takes the first run of six digits: "code 123456." gives "123456", and "9876543" gives
		// "987654"; with no match the field is set to an empty string.
		String rexp = "[0-9]{6}";  //主要实现匹配6位数字
		 Pattern p=Pattern.compile(rexp);  
         Matcher m=p.matcher(smsData);  
         String dString=null;  
		if(m.find()){
			System.out.println(m.group(0));
			dString=m.group(0);
		}else{
			dString="";
		}
		return dString;
	}
	@Override
	protected void onDestroy() {
		// Stops the countdown so its tasks no longer post updates once the activity is destroyed.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

}
