/*
 * Shows the title, time and content of one SystemInfo passed in the intent extras under "data",
 * the key SystemInfoListActivity uses when a row is tapped, and closes on the back image.
 */
package com.sybelia.student.set.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybelia.student.R;
import com.sybelia.student.activity.BaseActivity;
import com.sybelia.student.set.bean.SystemInfo;

/**
 * 系统信息界面
 * 
 */
public class SystemInfoActivity extends BaseActivity {
	private TextView top_infotxt;
	private ImageView top_btnback;
	private Bundle bundle = null;
	private SystemInfo systemInfo = null;
	private TextView info_title;
	private TextView info_date;
	private TextView info_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_info);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		top_infotxt = (TextView) findViewById(R.id.top_infotxt);
		String str = getResources().getString(R.string.system_info);
		top_infotxt.setText(str);
		// Requires extras that carry a SystemInfo under "data"; with no extras, no entry or
		// another type under that key, init fails before any text is set.
		bundle = this.getIntent().getExtras();
		systemInfo = (SystemInfo) bundle.getSerializable("data");
		top_btnback = (ImageView) findViewById(R.id.top_btnback);
		info_title = (TextView) findViewById(R.id.info_title);
		info_date = (TextView) findViewById(R.id.info_date);
		info_content = (TextView) findViewById(R.id.info_content);
		info_title.setText(systemInfo.getTitle());
		info_date.setText(systemInfo.getTime());
		info_content.setText(systemInfo.getContent());
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_btnback:
			finish();
			break;
		}
	}

}
