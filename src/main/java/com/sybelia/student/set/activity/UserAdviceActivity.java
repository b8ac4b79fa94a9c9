/*
 * Collects a feedback text of up to 200 characters and a category from a radio group, then posts
 * both as JSON to a server endpoint. `init` wires the views. A text watcher keeps the shared field
 * `temp` set to the latest text and updates a remaining-count label. A radio listener maps the
 * checked button to `kindStr` as "1", "2" or "3". `onClick` checks the trimmed text and calls
 * `submitData`. On an "ok" reply, `submitData` clears the text and re-checks the advice button.
 */
package com.sybelia.student.set.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sybelia.student.R;
import com.sybelia.student.activity.BaseActivity;
import com.sybelia.student.api.ServerRequest;
import com.sybelia.student.math.bean.ResultBean;
import com.sybelia.student.util.Constant;
import com.sybelia.student.util.GlobalTools;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAdviceActivity extends BaseActivity {
	private ImageView top_btnback; // 返回按钮
	private TextView top_infotxt; // 标题
	private Button btn_submit; // 提交
	private Button btn_cancle; // 取消
	private RadioGroup ad_kind; // 提交分类的父标签
	/**
	 * Starts at "1", so a submission made without touching the radio group still sends the first
	 * category as "type".
	 */
	private String kindStr = "1"; // 提交分类
	private String TAG = "UserAdviceActivity";
	/**
	 * Written by `onTextChanged` on every edit and read in two places: `afterTextChanged` measures
	 * it, and `submitData` sends it as "content".
	 */
	private CharSequence temp;// 当前输入的文本
	private int editStart;// 光标开始位置
	private int editEnd;// 光标结束位置
	private TextView text_number;
	/**
	 * The same limit is checked twice: while typing in the watcher and again on submit.
	 */
	int charMaxNum = 200; // 限制输入最多字数
	private EditText ad_edittext = null;
	private RadioButton ad_advice = null;
	String str_text;
	private int selectionStart; // 选择开始索引
	private int selectionEnd; // 选择结束索引

	public Gson gson;
	String str = "";
	public ProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advice_layout);
		init();
	}

	@SuppressLint("NewApi")
	public void init() {
		top_infotxt = (TextView) findViewById(R.id.top_infotxt);
		String str = getResources().getString(R.string.feed_advice);
		top_infotxt.setText(str);

		top_btnback = (ImageView) findViewById(R.id.top_btnback);

		text_number = (TextView) findViewById(R.id.text_number);

		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setBackground(GlobalTools.newSelector(this,
				R.drawable.registe_btn, R.drawable.registe_btn_press,
				R.drawable.registe_btn_press, R.drawable.registe_btn));

		btn_cancle = (Button) findViewById(R.id.btn_cancle);
		btn_cancle.setBackground(GlobalTools.newSelector(this,
				R.drawable.error_check_answer,
				R.drawable.error_check_answer_press,
				R.drawable.error_check_answer_press,
				R.drawable.error_check_answer));

		ad_advice = (RadioButton) findViewById(R.id.ad_advice);
		ad_edittext = (EditText) findViewById(R.id.ad_edittext);
		ad_edittext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// blank
			}

			@Override
			public void afterTextChanged(Editable s) {

				// Selection bounds are captured before any deletion, so the cursor can be restored
				// after trimming the text back.
				editStart = ad_edittext.getSelectionStart();
				editEnd = ad_edittext.getSelectionEnd();
				str_text = ad_edittext.getText().toString();
				String str = String.valueOf(temp).trim();

				// Only the trimmed length counts, so leading and trailing spaces do not use up the
				// limit.
				if (str.length() > charMaxNum) {
					showToastMsg(R.string.more_text);
					// Removes from one before the selection start up to the selection end. For
					// example, 201 characters with the cursor at 201 gives delete(200, 201), which
					// drops the last character typed. `setText` then runs this watcher again,
					// which refreshes the counter.
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					ad_edittext.setText(s);
					ad_edittext.setSelection(tempSelection);
				} else {
					// For example, 150 trimmed characters give 200 - 150 = 50, so the label shows
					// "50/200".
					int leftnum = charMaxNum - str.length();
					text_number.setText(leftnum+"/200");
				}
			}

		});

		ad_kind = (RadioGroup) findViewById(R.id.ad_kind);
		ad_kind.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Buttons not listed leave `kindStr` unchanged.
				switch (checkedId) {
				case R.id.ad_advice:
					kindStr = "1";
					break;
				case R.id.ad_bug:
					kindStr = "2";
					break;
				case R.id.ad_other:
					kindStr = "3";
					break;
				default:
					break;
				}
			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_btnback: // 返回按钮
			finish();
			break;

		case R.id.btn_submit: // 提交按钮
			// Text that is blank after trimming never reaches `submitData`.
			if ("".equals(ad_edittext.getText().toString().trim())) {
				Toast.makeText(UserAdviceActivity.this, R.string.have_no_text,
						Toast.LENGTH_SHORT).show();
			} else if (ad_edittext.getText().toString().trim().length() > charMaxNum) {
				Toast.makeText(UserAdviceActivity.this, "内容输入超限!",
						Toast.LENGTH_SHORT).show();
			} else {
				// Only text that passes both checks is sent.
				submitData(Constant.adviceInterf); // 提交
			}
			break;

		case R.id.btn_cancle: // 取消按钮
			finish();
			break;
		}
	}

	// 提交数据
	public void submitData(String url) {

		try {
			JSONObject params = new JSONObject();
			// "app" is always "2". "content" is the untrimmed `temp`, not the trimmed text checked
			// in `onClick`.
			params.put("app", "2");
			params.put("type", kindStr);
			params.put("content", String.valueOf(temp));

			ServerRequest.UserAdvice(UserAdviceActivity.this, url,
					params.toString(), new ServerRequest.Callback() {
						@Override
						public void onSuccess(Object object) {
							ResultBean resultBean = (ResultBean) object;
							// The server message is shown whatever the response code.
							GlobalTools.setTaost(resultBean.getMessage(),
									UserAdviceActivity.this);
							// Only an "ok" reply resets the form. Checking the advice button makes
							// the radio listener set `kindStr` back to "1" if another button was
							// checked.
							if ("ok".equals(resultBean.getResponse())) {
								GlobalTools.setMessage(UserAdviceActivity.this,
										"提交成功");
								ad_edittext.setText("");
								ad_advice.setChecked(true);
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

	// loading
	public void progressDialogShow() {
		// Indeterminate and not cancelable, so it stays up until `progressDialogDismiss` is
		// called.
		progressDialog = ProgressDialog.show(this, "请稍等", "正在加载...", true, false);
	}

	// loading
	public void progressDialogDismiss() {
		// The null check lets dismiss be called before any dialog has been shown.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

}
