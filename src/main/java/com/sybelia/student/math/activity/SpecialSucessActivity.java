/*
 * Success screen with an empty title, a back button that finishes it, and a line of promotional
 * text made from coloured HTML fragments.
 */
package com.sybelia.student.math.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybelia.student.R;
import com.sybelia.student.activity.BaseActivity;

public class SpecialSucessActivity extends BaseActivity {

	private TextView top_infotxt;
	private ImageView top_btnback;
	private TextView text_web;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_special_sucess);
		init();
	}
	
	public void init(){
		top_infotxt = (TextView) findViewById(R.id.top_infotxt);
		top_infotxt.setText("");
		top_btnback = (ImageView) findViewById(R.id.top_btnback);
		text_web = (TextView) findViewById(R.id.text_web);
		
		// Five font fragments alternate white-ish and yellow colours; they are concatenated and
		// rendered as one styled line through Html.fromHtml.
		String textStr1 = "<font color=\"#fffefe\">登录同步课堂网站</font>";
		String textStr2 = "<font color=\"#f9da7c\">www.classroom.example</font>";
		String textStr3 = "<font color=\"#fffefe\">去挑战</font>";
		String textStr4 = "<font color=\"#f9da7c\">奥数天天练</font>";
		String textStr5 = "<font color=\"#fffefe\">吧</font>";
		
		text_web.setText(Html.fromHtml(textStr1+textStr2+ textStr3+ textStr4 +textStr5));
	}
	
	private String browserJSUrl = "file:///android_asset/";
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_btnback:
			finish();
			break;

		// Clicks on any other view are ignored.
		default:
			break;
		}
		
	}

}
