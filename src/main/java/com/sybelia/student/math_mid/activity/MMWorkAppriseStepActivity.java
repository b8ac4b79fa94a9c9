/*
 * Shows the worked solution steps of an exercise in a WebView and lets the page open the lesson
 * behind a knowledge point or method. onCreate reads the step list, answer, title and open flag
 * from the intent extras, then builds one HTML page from MidHtmlTools pieces and loads it. Script
 * in the page calls back through the "jsInterface" bridge, and JSInterface looks the clicked id up
 * in the same stepBeans list to choose which learning screen to start.
 */
package com.sybelia.student.math_mid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybelia.student.R;
import com.sybelia.student.activity.BaseActivity;
import com.sybelia.student.math_mid.bean.AnswerMid;
import com.sybelia.student.math_mid.bean.MMKnowledgeBean;
import com.sybelia.student.math_mid.bean.MMKnowledgeMedBean;
import com.sybelia.student.math_mid.bean.WorkBookAppriseStepBean;
import com.sybelia.student.math_mid.webtools.MidHtmlTools;
import com.sybelia.student.util.GlobalTools;

import java.util.List;

public class MMWorkAppriseStepActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Base URL for loadDataWithBaseURL, so relative paths in the generated HTML resolve against
	 * the app's asset folder.
	 */
	private String browserJSUrl = "file:///android_asset/" ;
	public MMWorkAppriseStepActivity() {
	}
	// 界面上的控件
	private ImageView top_btnback;

	private TextView top_infotxt;

	private WebView my_webView;

	List<WorkBookAppriseStepBean> stepBeans = null;
	AnswerMid answer = new AnswerMid();
	String name = "";
	String is_open = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mm_activity_step);
		// receiveBundle must run before initUi, which sets the title from name, and before
		// initData, which renders stepBeans; setContentView must come before initUi's findViewById
		// calls.
		receiveBundle();
		initUi();
		initData();
	}
	
	private void receiveBundle()
	{
		Bundle bundle = this.getIntent().getExtras();
		if (bundle!=null) {
			stepBeans = (List<WorkBookAppriseStepBean>) bundle.getSerializable("bean");
			// When the "answer" key is absent, the empty AnswerMid created with the field is kept,
			// so the HTML builder always gets an answer object.
			if(bundle.containsKey("answer"))
			answer = (AnswerMid) bundle.getSerializable("answer");
			name=bundle.getString("name");
			is_open=bundle.getString("is_open");
		}
	}
	
	private void initUi()
	{
		top_btnback = (ImageView) findViewById(R.id.top_btnback);
		top_btnback.setOnClickListener(this);
		top_infotxt = (TextView) findViewById(R.id.top_infotxt);
		top_infotxt.setText(name);
		my_webView = (WebView) findViewById(R.id.step_webView);
	}
	
	private void initData()
	{
		
		my_webView.getSettings().setJavaScriptEnabled(true);
		// The bridge must be registered before the page loads so the page's script can find
		// "jsInterface" when it runs.
		my_webView.addJavascriptInterface(new JSInterface(), "jsInterface");
			
			String html_head = MidHtmlTools.getHtmlHead("","","","");
			String html_bottom=MidHtmlTools.getHtmlBottom();
			String html=html_head+MidHtmlTools.getPubStepsHtml(stepBeans,answer)+MidHtmlTools.getMoreAskAppriseJs()+html_bottom;
			my_webView.loadDataWithBaseURL(browserJSUrl, html, "text/html", "UTF-8", null);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_btnback:
			finish();
			break;

		default:
			break;
		}
		
	}
	
	class JSInterface {

		@JavascriptInterface
		public void jump_video(String idStr) {
			if(!"0".equals(is_open)){
			String id = "";
			String classStr = "";
			String[] splStr = idStr.split("_");
			if (splStr.length != 0) {
				classStr = splStr[0];
				id = splStr[1];
			}
			
			// "know" searches every step's knowledge list; any other prefix searches the method
			// lists. The first bean whose id matches is passed as "bean" to its learning screen,
			// and the search stops there. An id of "0" never matches, so nothing opens.
			if (classStr.equals("know")) {
				for (int i = 0; i < stepBeans.size(); i++) {
					List<MMKnowledgeBean> knowledgeBeanList = stepBeans.get(i).getKnowledgeBeanList();
					for (int j = 0; j < knowledgeBeanList.size(); j++) {
						if (!id.equals("0")) {
							if (id.equals(knowledgeBeanList.get(j).getId())) {
								Intent intent = new Intent();
								intent.setClass(MMWorkAppriseStepActivity.this, MMKnowledgeLearnActivity.class);
								intent.putExtra("bean", knowledgeBeanList.get(j));
								startActivity(intent);
								return ;
							}
						}
					}
				}
			} else {
				for (int i = 0; i < stepBeans.size(); i++) {
					List<MMKnowledgeMedBean> method_list= stepBeans.get(i).getMethod_list();
					for (int j = 0; j < method_list.size(); j++) {
						if (!id.equals("0")) {
							if (id.equals(method_list.get(j).getId())) {
								Intent intent = new Intent();
								intent.setClass(MMWorkAppriseStepActivity.this, MMMethdLearnActivity.class);
								intent.putExtra("bean", method_list.get(j));
								startActivity(intent);
								return ;
							}
						}
					}
				}
			}
			
		}else{
			 GlobalTools.show_open_dialog(MMWorkAppriseStepActivity.this);
		}
		}
	}
	

}
