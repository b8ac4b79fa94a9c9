/*
 * Shows the account and password handed over after registration and sends the user back to login.
 * init() reads the "account" and "pass" extras, puts each after its string-resource label and
 * styles the login button. onClick sends both the back icon and the login button to LoginActivity
 * and finishes this screen.
 */
package com.sybelia.student.set.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybelia.student.R;
import com.sybelia.student.util.GlobalTools;

/**
 * 注册成功页面
 */
public class RegisteSucessActivity extends Activity {
	private TextView text_account, text_passw, top_infotxt;
	private Button go_login_btn;
	private ImageView top_btnback;
	private Activity ac = null;
	private Bundle bundle = null;
	private String account = "", pass = "";
	private Intent intent = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sucess_registe);
		ac = this;
		init();
	}

	public void init() {

		// The starting intent must carry extras, because getExtras() returns null when it has
		// none. A missing key gives null, which the string concatenation below prints as "null".
		bundle = this.getIntent().getExtras();
		account = bundle.getString("account");
		pass = bundle.getString("pass");

		top_infotxt = (TextView) findViewById(R.id.top_infotxt);
		String str = getResources().getString(R.string.user_regist_text);
		top_infotxt.setText(str);

		top_btnback = (ImageView) findViewById(R.id.top_btnback);

		go_login_btn = (Button) findViewById(R.id.go_login_btn);
		go_login_btn.setBackgroundDrawable(GlobalTools.newSelector(this, R.drawable.registe_btn,
				R.drawable.registe_btn_press,
				R.drawable.registe_btn_press,
				R.drawable.registe_btn));

		text_account = (TextView) findViewById(R.id.text_account);
		text_passw = (TextView) findViewById(R.id.text_passw);

		text_account.setText(getResources().getText(R.string.user_account_text)
				+ account);
		text_passw.setText(getResources().getText(R.string.user_pass_text)
				+ pass);

	}

	/**
	 * Both branches do the same thing: start LoginActivity and finish, so pressing back does not
	 * return to this screen.
	 */
	public void onClick(View v) {
		intent = new Intent();
		switch (v.getId()) {
		case R.id.top_btnback:
			intent.setClass(RegisteSucessActivity.this, LoginActivity.class);
			startActivity(intent);
			RegisteSucessActivity.this.finish();
			break;
		case R.id.go_login_btn:
			intent.setClass(RegisteSucessActivity.this, LoginActivity.class);
			startActivity(intent);
			RegisteSucessActivity.this.finish();
			break;

		default:
			break;
		}
	}

}
