/*
 * Shows a course section's knowledge points followed by its methods as one HTML list in a WebView.
 * A script reports taps back to Java as a 1-based index. Indexes up to knowNum open the matching
 * knowledge page; the next methodNum indexes open the matching method page. When is_open is "0", a
 * tap shows the open-service dialog instead of navigating.
 */
package com.sybelia.student.math_mid.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybelia.student.R;
import com.sybelia.student.activity.BaseActivity;
import com.sybelia.student.math_mid.bean.MMKnowledgeBean;
import com.sybelia.student.math_mid.bean.MMKnowledgeLearnBean;
import com.sybelia.student.math_mid.bean.MMKnowledgeMedBean;
import com.sybelia.student.math_mid.webtools.MidHtmlTools;
import com.sybelia.student.util.GlobalTools;
import com.sybelia.student.util.LogUtil;

/**
 * 知识方法
 */
public class MidMathKnowledgeMethodActivity extends BaseActivity implements View.OnClickListener {
	
	private ImageView top_btnback;
	private TextView top_infotxt;
	
	private WebView my_webView;
	private String html;
	private MMKnowledgeLearnBean mmKnowledgeLearnBean;
	/**
	 * Parsed from the bean's string counts. Together with methodNum, it splits the tap index into
	 * a knowledge range and a method range.
	 */
	private int knowNum;
	private int methodNum;
	
	/**
	 * Base URL for the loaded HTML, so relative references in it resolve against the app's assets.
	 */
	private String browserJSUrl = "file:///android_asset/";
	
	private String is_open = ""; // "0"表示未开通
	
	private String catalogName_ = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		receiveBundle();
		
		initUi();
		initData();
	}
	
	private void receiveBundle(){
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			mmKnowledgeLearnBean = (MMKnowledgeLearnBean)bundle.getSerializable("bean");
			// The section name shown in the title bar.
			catalogName_ = bundle.getString("name");
			is_open = mmKnowledgeLearnBean.getIs_open();
		}
		
		if(mmKnowledgeLearnBean == null)
			finish();
	}
	
	private void initUi(){
		setContentView(R.layout.activity_midmath_knowledgemethod);
		
		top_btnback = (ImageView)findViewById(R.id.top_btnback);
		top_btnback.setOnClickListener(this);
		top_infotxt = (TextView)findViewById(R.id.top_infotxt);
		top_infotxt.setText(catalogName_);
		
		my_webView = (WebView)findViewById(R.id.my_webView);
	}
	
	private void initData(){
		
		top_infotxt.setText(catalogName_);
		knowNum = Integer.parseInt(mmKnowledgeLearnBean.getKnowledge_number());
		methodNum = Integer.parseInt(mmKnowledgeLearnBean.getMethod_number());
		String contentHtml = MidHtmlTools.getKnowMethodList(mmKnowledgeLearnBean);
		// 点击列表项时把从1开始的序号回传给jsInterface
		String click_position_js = "<script>$(\".section dd\").on(\"click\",function(){\n" +
				"\t\t\tvar index = $(\".section dd\").index($(this)) + 1;\n" +
						    "jsInterface.click_position(index);\t\t\t});</script>";
		// The click script comes after the list markup, so its selector finds the rendered list
		// items when it runs.
		html = MidHtmlTools.getHtmlHead() + contentHtml + click_position_js + MidHtmlTools.getHtmlBottom();

		my_webView.getSettings().setJavaScriptEnabled(true);

		LogUtil.showError(getClass(), "=" + html);
		// The name "jsInterface" must match the object the injected script calls, and JavaScript
		// must be enabled for that script to run.
		my_webView.addJavascriptInterface(new JSInterface(), "jsInterface");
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
	
	class JSInterface{
		
		@JavascriptInterface
		public void click_position(int position){
			if("0".equals(is_open)){
				GlobalTools.show_open_dialog(MidMathKnowledgeMethodActivity.this);
			}else{
			// With knowNum 3 and methodNum 2, index 2 opens knowledge_list[1], index 4 opens
			// method_list[0], and index 6 matches neither range, so nothing happens.
			if(position <= knowNum){
				Bundle bundle = new Bundle();
				MMKnowledgeBean kBean = mmKnowledgeLearnBean.getKnowledge_list().get(position-1);
				bundle.putSerializable("bean", kBean);
				jumpToPage(MMKnowledgeLearnActivity.class, bundle, false);
			}
			else if(position <= methodNum + knowNum){
				Bundle bundle = new Bundle();
				MMKnowledgeMedBean medBean = mmKnowledgeLearnBean.getMethod_list().get(position - knowNum - 1);
				bundle.putSerializable("bean", medBean);
				jumpToPage(MMMethdLearnActivity.class, bundle, false);
			}
			}
		}
	}
}
