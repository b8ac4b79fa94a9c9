/*
 * Shows the account-management screen with a titled header and closes when the back image is
 * clicked.
 */
package com.sybelia.student.set.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybelia.student.R;

/**
 * 系统设置界面
 * 
 * 
 */
public class SystemConfigActivity extends Activity {
	private TextView top_infotxt;
	private ImageView top_btnback;

	private Activity ac = null;

	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_config);
		ac = this;
		init();
	}

	/**
	 * 初始化
	 */
	public void init() {
		top_infotxt = (TextView) findViewById(R.id.top_infotxt);
		String str = getResources().getString(R.string.account_manager);
		top_infotxt.setText(str);

		top_btnback = (ImageView) findViewById(R.id.top_btnback);

	}

	/**
	 * Only the back image is handled; clicks from other views fall through the switch and do
	 * nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_btnback:
			finish();
			break;
		}
	}
}
