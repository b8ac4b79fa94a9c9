/*
 * Handles password recovery by SMS: the user types a phone account, asks for a verification code,
 * and submits the account and code to get a new password. Typing exactly 11 characters starts an
 * existence check that sets justResult. A successful code request sends message 10002 to the
 * handler, which starts a countdown that disables the request button and lowers mimute once a
 * second through runnable. A successful reset ends the countdown early by zeroing mimute, then
 * shows the new password in a dialog whose confirm button opens LoginActivity. onDestroy removes
 * pending ticks and nulls the handler, and the network callbacks check the handler before they
 * send.
 */
package com.sybelia.student.set.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybelia.student.R;
import com.sybelia.student.activity.BaseActivity;
import com.sybelia.student.api.ServerRequest;
import com.sybelia.student.math.bean.ResultBean;
import com.sybelia.student.math.object.MathTestObject;
import com.sybelia.student.set.bean.JudgeData;
import com.sybelia.student.set.bean.ReSetPass;
import com.sybelia.student.util.Constant;
import com.sybelia.student.util.DialogUtil;
import com.sybelia.student.util.GlobalTools;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisteSMSActivity extends BaseActivity {
	private String TAG = "RegisteSMSActivity";

	private TextView top_infotxt;
	private Button reGetPassBtn, putInfoBtn;
	private ImageView top_btnback;
	private EditText add_count, add_pass;
	String countText, passText;

	/**
	 * Set to true when the existence check replies "ok", and back to false whenever the account
	 * text drops below 11 characters.
	 */
	private boolean justResult = false;

	/**
	 * Seconds left in the resend countdown; it starts at 60 and is put back to 60 when the
	 * countdown ends.
	 */
	private int mimute = 60; // s

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the pending runnable stops the countdown chain, and nulling handler makes the
		// network callbacks skip their sends after destroy.
		if (handler != null) {
			handler.removeCallbacks(runnable);
			handler = null;
		}

	}

	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Each run sends one 10002 message, which the handler treats as one tick of one
			// second.
			handler.sendEmptyMessage(10002);
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 10002:
				// Worked trace: from 60 the first tick shows 59, and each tick a second later
				// lowers it until the 60th tick reaches 0. So the button reads 59 down to 1 before
				// it is enabled again.
				mimute--;
				// Using <= 0 also covers getNewPass setting mimute to 0 and sending a tick: 0
				// becomes -1, so the button is restored at once.
				if (mimute <= 0) {
					handler.removeCallbacks(runnable);
					mimute = 60;
					reGetPassBtn.setEnabled(true);
					reGetPassBtn.setText(getString(R.string.get_pass));
					reGetPassBtn.setTextColor(getResources().getColor(
							R.color.text_color));
					reGetPassBtn.setBackgroundDrawable(GlobalTools
							.newSelector(RegisteSMSActivity.this,
									R.drawable.regist_sms_get_press,
									R.drawable.regist_sms_get_press,
									R.drawable.regist_sms_get,
									R.drawable.regist_sms_get));
				} else {
					reGetPassBtn.setEnabled(false);
					reGetPassBtn
							.setBackgroundResource(R.drawable.regist_sms_get_press);
					reGetPassBtn.setText(mimute + "秒后重新获取");
					reGetPassBtn.setTextColor(getResources().getColor(
							R.color.white));
					// Each tick drops any pending tick before scheduling the next, so only one
					// chain runs.
					handler.removeCallbacks(runnable);
					handler.postDelayed(runnable, 1000);
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_sms);
		init();
	}

	private void init() {
		top_infotxt = (TextView) findViewById(R.id.top_infotxt);
		String str = getResources().getString(R.string.lose_password);
		top_infotxt.setText(str);
		top_btnback = (ImageView) findViewById(R.id.top_btnback);

		add_count = (EditText) findViewById(R.id.add_count);
		add_pass = (EditText) findViewById(R.id.add_pass);

		reGetPassBtn = (Button) findViewById(R.id.reGetPassBtn);
		reGetPassBtn.setBackgroundDrawable(GlobalTools.newSelector(this,
				R.drawable.regist_sms_get, R.drawable.regist_sms_get_press,
				R.drawable.regist_sms_get_press, R.drawable.regist_sms_get));
		putInfoBtn = (Button) findViewById(R.id.putInfoBtn);
		putInfoBtn.setBackgroundDrawable(GlobalTools.newSelector(this,
				R.drawable.registe_btn, R.drawable.registe_btn_press,
				R.drawable.registe_btn_press, R.drawable.registe_btn));

		add_count.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit that leaves exactly 11 characters sends a new existence check with the
				// text stored by onTextChanged.
				if (s.toString().length() == 11) {
					getIsRegiste(Constant.isRegistInterf, R.id.add_telNum,
							String.valueOf(temp));
				}
				if (s.toString().length() < 11) {
					justResult = false;
				}

			}
		});

		add_count.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On leaving the field, any length other than 11 shows the phone_num toast; the
				// length is measured on untrimmed text.
				if (!hasFocus) {
					if (add_count.getText().toString().length() < 11
							|| add_count.getText().toString().length() > 11) {
						showToastMsg(R.string.phone_num);
					}
				}
			}
		});
	}

	/**
	 * Holds the latest account text, written by the watcher's onTextChanged and read in
	 * afterTextChanged.
	 */
	private CharSequence temp;

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_btnback:
			this.finish();
			break;
		case R.id.reGetPassBtn:
			// Sends the account text as typed, untrimmed and with no length check.
			getPassHttpData(add_count.getText().toString());
			break;
		case R.id.putInfoBtn:
			// The empty checks use trimmed text, but getNewPass receives the untrimmed values.
			if (TextUtils.isEmpty(add_count.getText().toString().trim())) {
				showToastMsg("请输入账号");
			} else if (TextUtils.isEmpty(add_pass.getText().toString().trim())) {
				showToastMsg("请输入验证码");
			} else {
				getNewPass(add_count.getText().toString(), add_pass.getText()
						.toString());
			}

			break;

		default:
			break;
		}
	}

	/**
	 * 获取手机验证码
	 */
	public void getPassHttpData(String num) {
		// The number is added directly to the end of the SMS URL.
		httpurl = Constant.getAccountSMSpass + num;
		Log.i(TAG, httpurl);
		try {
			ServerRequest.getSMSData(this, httpurl, new ServerRequest.Callback() {
				@Override
				public void onSuccess(Object object) {
					ResultBean resultBean = (ResultBean) object;
					// A successful send starts the countdown, unless the activity has already been
					// destroyed.
					if (handler != null) {
						handler.sendEmptyMessage(10002);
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

	/**
	 * 获取新密码
	 */
	public void getNewPass(String username, String vcode) {
		httpurl = Constant.getNewPass;
		JSONObject params = new JSONObject();
		try {
			params.put("username", username);
			params.put("vcode", vcode);
			ServerRequest.getNewPassWord(this, httpurl, params.toString(),
					new ServerRequest.Callback() {
						@Override
						public void onSuccess(Object object) {

							ReSetPass resetPassBean = (ReSetPass) object;
							// The server's message goes to GlobalTools.setMessage before the
							// response is checked.
							GlobalTools.setMessage(RegisteSMSActivity.this,
									resetPassBean.getMessage());

							if ("ok".equals(resetPassBean.getResponse())) {
								showToastMsg(R.string.reset_pass_ok);
								mimute = 0;
								if (handler != null) {
									handler.sendEmptyMessage(10002);
								}
								new DialogUtil() {
									@Override
									public void positiveContent() {
										JumpToActivity(LoginActivity.class);
									}

									@Override
									public void middleContent() {
									}

									@Override
									public void negativeContent() {
									}
								}.singleDialog(
										RegisteSMSActivity.this,
										getResources().getString(
												R.string.hint),
										getResources().getString(
												R.string.pass_tip)
												+ resetPassBean
														.getNewpassword(),
										getResources().getString(R.string.ok));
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

	/**
	 * 判断账号是否存在
	 */
	public void getIsRegiste(String url, final int id, String account) {
		JSONObject params = new JSONObject();
		try {
			params.put("phone_number", account);
			ServerRequest.getNumber(this, url, params.toString(),
					new ServerRequest.Callback() {
						@Override
						public void onSuccess(Object object) {

							JudgeData bean = (JudgeData) object;
							if ("ok"
									.equals(bean.getResultBean().getResponse())) {
								justResult = true;
							}

						}

						@Override
						public void onFail(String result) {
							try {
								com.sybelia.student.math.bean.ResultBean resultBean = MathTestObject
										.getResult(result);
								// The failure text is parsed into a ResultBean and its message is
								// shown, unless the message contains "存在".
								if (!resultBean.getMessage().contains("存在")) {
									showToastMsg(resultBean.getMessage());
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, true, false);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
}
