/*
 * Runs the login screen: it sets up the account, password and button views, sends the typed
 * credentials with device details to the login endpoint, and on an "ok" reply stores two
 * preference values and opens MainActivity. Clicks are dispatched by view id in onClick. The login
 * button goes through login(), which checks the fields, and then userLogin(), which builds the
 * JSON request. The account field's watcher offers two suffixed suggestions once exactly 11
 * characters are typed, and removeUnderlines restyles the link text in two optional views.
 */
package com.sybelia.student.set.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sybelia.student.R;
import com.sybelia.student.activity.BaseActivity;
import com.sybelia.student.activity.MainActivity;
import com.sybelia.student.activity.RegisteActivity;
import com.sybelia.student.api.ServerRequest;
import com.sybelia.student.application.PreferencesManager;
import com.sybelia.student.javabean.VersionCheck;
import com.sybelia.student.set.bean.LoginResultBean;
import com.sybelia.student.util.Constant;
import com.sybelia.student.util.GlobalTools;
import com.sybelia.student.util.StudentSharedPreferences;
import com.sybelia.student.util.ToastUtils;
import com.sybelia.student.util.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *	登录
 */
public class LoginActivity extends BaseActivity {
	private String TAG = "LoginActivity";
	private Bundle bundle = null;
	ProgressDialog dialog = null;
	
	public ProgressDialog progressDialog = null;

	private Button login_btn, register_btn;
	private ImageView top_btnback;
	private EditText login_pasw;
	AutoCompleteTextView login_account;
	private TextView top_infotxt, log_version;
	private String accountTxt, passwTxt;
	private Context context;
	private Intent intent;

	StudentSharedPreferences preferences;
	
	public Gson gson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init(), because every findViewById call there reads from
		// it.
		setContentView(R.layout.activity_login);
		init();
	}
	
	/**
	 * 检查更新
	 */
	private void checkUpdate(){
		VersionCheck vcData = Tools.getVersionCheckData();
		if(vcData!=null){
			Tools.jumpUpdateActivity(this, vcData);
		}
	}
	
	/**
	 * ui
	 */
	private void init() {
		context = this;
		// The preferences object is created only once, even if init() runs again.
		if (preferences == null) {
			preferences = new StudentSharedPreferences(this);
		}
		login_account = (AutoCompleteTextView) findViewById(R.id.login_account);
		// After each edit the watcher builds two suggestions by adding "xs" and "ls" to the
		// current text, so "12345678901" gives "12345678901xs" and "12345678901ls".
		login_account.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int editStart;
			private int editEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps the latest text so that afterTextChanged, which runs after this for the
				// same edit, can check its length.
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				editStart = login_account.getSelectionStart();
				editEnd = login_account.getSelectionEnd();

				List<String> items = new ArrayList<String>();
				items.add(login_account.getText().toString() + "xs");
				items.add(login_account.getText().toString() + "ls");

				// The adapter is only replaced when the text is exactly 11 characters; at any
				// other length the last adapter set stays attached.
				if (temp.length() == 11) {
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(LoginActivity.this, android.R.layout.simple_dropdown_item_1line, items);
					login_account.setAdapter(adapter);
				}

			}
		});

		login_pasw = (EditText) findViewById(R.id.login_pasw);
		register_btn = (Button) findViewById(R.id.register_btn);
		login_btn = (Button) findViewById(R.id.login_btn);
		register_btn.setBackgroundDrawable(GlobalTools.newSelector(this, R.drawable.login_register_btn,
				R.drawable.login_register_btn_press,
				R.drawable.login_register_btn_press,
				R.drawable.login_register_btn));
		login_btn.setBackgroundDrawable(GlobalTools.newSelector(this, R.drawable.login_login_btn,
				R.drawable.login_login_btn_press,
				R.drawable.login_login_btn_press,
				R.drawable.login_login_btn));
		TextView login_domain_link = (TextView) findViewById(R.id.login_domain_link);
		// Both links are optional in the layout, and the cast requires their text to be Spannable.
		if (login_domain_link != null) {
			removeUnderlines((Spannable) login_domain_link.getText());
		}
		TextView login_phone_link = (TextView) findViewById(R.id.login_phone_link);
		if (login_phone_link != null) {
			removeUnderlines((Spannable) login_phone_link.getText());
		}
		log_version = (TextView) findViewById(R.id.log_version);
		log_version.setText(String.valueOf(Tools.getAppVersion(this)));
	}

	public void onClick(View v) {
		// A new Intent is made on each click, and only the register branch uses it.
		intent = new Intent();
		switch (v.getId()) {
		case R.id.top_btnback:
			this.finish();
			break;
		case R.id.register_btn:
			intent.setClass(LoginActivity.this, RegisteActivity.class);
			startActivity(intent);
			break;
		case R.id.login_btn:
			login();
			break;
		case R.id.get_sms_pass:
			JumpToActivity(RegisteSMSActivity.class);
			break;
		default:
			break;
		}
	}

	public void login() {
		login_account.getText().toString().trim();
		accountTxt = login_account.getText().toString().trim();
		passwTxt = login_pasw.getText().toString().trim();
		GlobalTools.checkNet(this);
		// The checks run in order: an empty trimmed account shows account_isnull, otherwise an
		// empty password shows passw_isnull, and the request is sent only when both fields are
		// filled.
		if (TextUtils.isEmpty(accountTxt)) {
			ToastUtils.showToast(context, R.string.account_isnull,Toast.LENGTH_SHORT);
		} else if (("").endsWith(passwTxt) || accountTxt == null) {
			ToastUtils.showToast(context, R.string.passw_isnull,Toast.LENGTH_SHORT);
		} else {
			userLogin();
		}
	}

	/**
	 * 学生登录
	 */
	private void userLogin() {
		// Reads the fields again with the same trimming, so the values sent match the ones login()
		// checked.
		String str_username = login_account.getText().toString().trim();
		String str_password = login_pasw.getText().toString().trim();

		JSONObject params = new JSONObject();
		try {
			// The request body holds the fixed login_type "80", the trimmed credentials, and the
			// device and app details from GlobalTools, sent as a JSON string.
			params.put("login_type", "80");
			params.put("username", str_username);
			params.put("password", str_password);
			params.put("version", GlobalTools.getAndroidVersion());
			params.put("name", GlobalTools.getAndroidName(this));
			params.put("model", GlobalTools.getDeviceISN(this));
			params.put("platform", "Android");
			params.put("uuid", GlobalTools.getDeviceType(this));
			params.put("appversion", GlobalTools.getAppVersion(this));

			ServerRequest.login(this, Constant.loginInterf, params.toString(), new ServerRequest.Callback() {

				@Override
				public void onSuccess(Object object) {
					LoginResultBean resultbean = (LoginResultBean) object;
					// The "ok" check ignores case. On success, isExist is set to "1" and has_class
					// to the reply's unit_class_id before MainActivity is opened; any other reply
					// leaves the screen as it is.
					if (resultbean.getResultBean().getResponse().equalsIgnoreCase("ok")) {
						PreferencesManager.getInstance().putString("isExist", "1");
						PreferencesManager.getInstance().putString("has_class", resultbean.getUnit_class_id());
						jumpToPage(MainActivity.class, null, true);
					}
				}

				@Override
				public void onFail(String result) {

				}
			}, true, true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// Back is routed to exitBy2Click. super.onKeyDown is never called, and false is returned
		// for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click(); // 调用双击退出函数
		}
		return false;
	}

	/**
	 * 去掉 textview 中链接的下划线
	 */
	public static Spannable removeUnderlines(Spannable span) {
		// Start and end are read before removeSpan, because a removed span no longer has a
		// position. Each URLSpan is replaced by a URLSpanNoUnderline with the same URL over the
		// same range. The span is changed in place and the same object is returned.
		URLSpan[] spans = span.getSpans(0, span.length(), URLSpan.class);
		for (URLSpan urlSpan : spans) {
			int start = span.getSpanStart(urlSpan);
			int end = span.getSpanEnd(urlSpan);
			span.removeSpan(urlSpan);

			urlSpan = new URLSpanNoUnderline(urlSpan.getURL());
			span.setSpan(urlSpan, start, end, 0);
		}
		return span;
	}

}
