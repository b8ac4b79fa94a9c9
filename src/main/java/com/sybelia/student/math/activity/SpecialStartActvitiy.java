/*
 * Start screen for personalised practice, titled "个性化练习". The go_test button sets the math_class
 * preference to "practice_ceshi" and opens a chapter list chosen by the stored school_type.
 * onDestroy clears math_class again.
 */
package com.sybelia.student.math.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sybelia.student.R;
import com.sybelia.student.activity.BaseActivity;
import com.sybelia.student.application.PreferencesManager;
import com.sybelia.student.math_mid.activity.MidMathChapterListActivity;

/**
 * 个性化练习跳转
 */
public class SpecialStartActvitiy extends BaseActivity{
	private TextView top_infotxt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		setContentView(R.layout.activity_special_start);
		top_infotxt = (TextView) findViewById(R.id.top_infotxt);
		top_infotxt.setText("个性化练习");
		
	}
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_btnback:
			finish();
			break;
		case R.id.go_test:
			    PreferencesManager.getInstance().putString("math_class", "practice_ceshi");
				// school_type "1" opens ChapterListActivity; any other value, including an empty
				// one, opens MidMathChapterListActivity.
				if(PreferencesManager.getInstance().getString("school_type", "").equals("1")){
					jumpToPage(ChapterListActivity.class);
				}else{
					jumpToPage(MidMathChapterListActivity.class);
				}
			    
			break;
		}
		
	}
	/**
	 * 清除配置文件
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Resets math_class to an empty string so the practice mode flag does not carry over after
		// this screen is destroyed.
		PreferencesManager.getInstance().putString("math_class", "");
	}
}
