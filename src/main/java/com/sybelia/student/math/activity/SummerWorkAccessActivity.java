/*
 * Shows a student's result for a summer-vacation task in a WebView and sends taps on the page to
 * follow-up screens. onCreate reads the test id and requests the result data. Its success handler
 * requests the explanation data with type "0", whose handler picks out the wrong answers and calls
 * init to fill the counts and load the generated HTML. The page script calls back into
 * JSInterface. Depending on the tapped item's id, it repeats the explanation request to open
 * PrimErrorActivity, runs the personal paper, test and explanation requests in turn, or opens a
 * knowledge item. Handlers share state through fields such as accessDataBean, errorData, is_open
 * and knowLedge_list, so init and tap handling rely on the first two requests having succeeded.
 */
package com.sybelia.student.math.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybelia.student.R;
import com.sybelia.student.activity.BaseActivity;
import com.sybelia.student.api.ServerRequest;
import com.sybelia.student.math.bean.accessError.ErrorData;
import com.sybelia.student.math.bean.accessError.ErrorQuestion;
import com.sybelia.student.math.bean.accessError.ErrorResult;
import com.sybelia.student.math.bean.special.SpecialResultBean;
import com.sybelia.student.math.bean.summer.SummerAccessDataBean;
import com.sybelia.student.math.bean.summer.SummerErrorData;
import com.sybelia.student.math.bean.summer.SummerErrorResult;
import com.sybelia.student.math.bean.summer.SummerKnowledgeData;
import com.sybelia.student.math.bean.summer.SummerQuizResult;
import com.sybelia.student.math.bean.summer.SummerSpecialPaperBean;
import com.sybelia.student.util.GlobalTools;
import com.sybelia.student.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SummerWorkAccessActivity extends BaseActivity {
	
	private WebView access_web;
	/**
	 * Base URL for loadDataWithBaseURL, so relative references in the generated HTML resolve
	 * against the app's assets folder.
	 */
	private String browserJSUrl = "file:///android_asset/";
	Intent intent = null;
	private TextView top_infotxt; 
	private ImageView top_btnback;
	private List<SummerKnowledgeData> knowLedge_list = null;
	/**
	 * Task id from the launching intent's "test_id" extra, reused by every request and tap here.
	 */
	public String  test_id ="";
	private  View explain_all_layout,error_explain_layout;
	/**
	 * Every question from the latest explanation response; it is set before init reads its size.
	 */
	List<ErrorQuestion>   allErrorQuestion_list = null;
	/**
	 * Questions whose result is "0", appended by each explanation response; it is created in
	 * onCreate before any response can add to it.
	 */
	List<ErrorQuestion>   errorQuestion_list = null;
	ErrorQuestion  errorQuestion = null;
	private  TextView  total_num_tv,error_num_tv,not_grasp_num_tv;
	/**
	 * Access flag kept as a string and written by both the result and explanation handlers; "0"
	 * makes knowledge taps show the open dialog instead of a page.
	 */
	private String  is_open = "";
	private SummerSpecialPaperBean specialPaperBean = null;
	private SpecialResultBean specialResultBean = null;
	private SummerQuizResult summerQuizResult = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mid_math_test_resulr);
		// getExtras() must be non-null, so the activity must be started with a "test_id" extra.
		test_id = getIntent().getExtras().getString("test_id");
		errorQuestion_list = new ArrayList<ErrorQuestion>();
		// Views are bound later: init runs only after both the result and explanation requests
		// succeed.
		queryAccessData(test_id);
	}
	SummerAccessDataBean accessDataBean;
	private  void init(){
		total_num_tv = (TextView) findViewById(R.id.total_num_tv);
		error_num_tv = (TextView) findViewById(R.id.error_num_tv);
		not_grasp_num_tv = (TextView)findViewById(R.id.not_grasp_num_tv);
		error_explain_layout = findViewById(R.id.error_explain_layout);
		explain_all_layout = findViewById(R.id.explain_all_layout);
		
		// The three counters are the result's knowledge points, all explained questions and those
		// with result "0", each turned into text with "" + size.
		not_grasp_num_tv.setText(""+accessDataBean.getKnowLedge_list().size());
		total_num_tv.setText(""+allErrorQuestion_list.size());
		error_num_tv.setText(""+errorQuestion_list.size());
		
		top_infotxt = (TextView) findViewById(R.id.top_infotxt);
		top_infotxt.setText(accessDataBean.getTest_name());
		top_btnback = (ImageView) findViewById(R.id.top_btnback);
		
		access_web = (WebView) findViewById(R.id.access_web);
		access_web.getSettings().setJavaScriptEnabled(true);
		// The bridge name must match the jsInterface object that the page script calls on item
		// taps.
		access_web.addJavascriptInterface(new JSInterface(), "jsInterface");
		access_web.loadDataWithBaseURL(browserJSUrl, getHtml(), "text/html", "UTF-8", null);

	}
	
	public String getHtml(){
		// Item taps are forwarded to jsInterface; section headers toggle their items
		String click_position_js = "$(function(){\n$('.section dd').on('click',function(){\njsInterface.click_position($(this).attr(\"id\"));})\n$('.section dt').on('click',function(){\n$(this).toggleClass('on');\nvar num = $(this).parent().find('dd:hidden').length;\nvar $dd = $(this).parent().find('dd');\nif(num){\n$dd.show();\n}else{\n$dd.hide();\n}\n});\n})";
		// The click script goes into the page head, and the body is built from accessDataBean,
		// which must already be set. A header tap shows every item if any is hidden, and hides
		// them only when none is hidden.
		return SummerPrimAcessHtmlTools.getHtmlHead(click_position_js) + SummerPrimAcessHtmlTools.getAcessHtml(accessDataBean) + SummerPrimAcessHtmlTools.getHtmlBottom();	
	}

	/**
	 * Only the back button is handled, and it closes this screen.
	 */
	public  void onClick(View v){
		switch (v.getId()) {
		case R.id.top_btnback:
			finish();
			break;
		}
	}
	/**
	 * Opens PrimErrorActivity with errorData and is_open from the latest explanation response;
	 * from is "error" for type "1" requests and "all" otherwise.
	 */
	public  void midOrPrim(String from){
		intent = new Intent();
		intent.setClass(this, PrimErrorActivity.class);
		intent.putExtra("from", from);
		intent.putExtra("is_open", is_open);
		intent.putExtra("data", errorData);
		startActivity(intent);
		IntentAnim();
	}
	private void queryAccessData(String id) {
		// httpurl is a shared field reassigned before each request, so it holds the path of the
		// last request started.
		httpurl = "/active/vacation/task/result/" + id +"/";
		
		try {
			ServerRequest.getSummerWorkAccessData(SummerWorkAccessActivity.this,httpurl, new ServerRequest.Callback() {
				
				@Override
				public void onSuccess(Object object) {
					LogUtil.showError(SummerWorkAccessActivity.class, "收到数据了!");
					accessDataBean= (SummerAccessDataBean) object;
					// Type "0" with no intent flag, so the explanation handler ends by calling
					// init to build the page.
					queryErrorTestData("0", test_id,false);
					
					is_open = accessDataBean.getIs_open();
					knowLedge_list = accessDataBean.getKnowLedge_list();
				}
				
				@Override
				public void onFail(String result) {
					
				}
			},true,true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private ErrorData errorData;
	private void queryErrorTestData(String type,String id,final boolean isIntent){
 		try {
			// type goes into the query string; click_position uses "1" for wrong answers and "0"
			// for all questions.
			httpurl = "/active/vacation/task/explain/"+id+"/"+"?type="+type;
			ServerRequest.getErrorData(SummerWorkAccessActivity.this,httpurl, new ServerRequest.Callback() {
				
				@Override
				public void onSuccess(Object object) {
					ErrorResult errorResult = (ErrorResult) object;
					errorData = errorResult.getData();
					is_open = errorData.getIs_open();
					
					allErrorQuestion_list = errorData.getQuestion_list();
					// Example: results "1", "0", "0" add two questions to errorQuestion_list,
					// which error_num_tv then shows as 2.
					for (int i = 0; i < allErrorQuestion_list.size(); i++) {
						errorQuestion = allErrorQuestion_list.get(i);
						if (errorQuestion.getResult().equals("0")) {
							errorQuestion_list.add(errorQuestion);
						}
					}
					// isIntent separates the first load, which builds the page, from taps, which
					// open the explanation screen.
					if (isIntent) {
						if (type.equals("1")) {
							midOrPrim("error");
						}else {
							midOrPrim("all");
						}
					}else {
						init();
					}
				}
				@Override
				public void onFail(String result) {
					
				}
			},true,true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public  void getSpecialPaperData(String test_id){
		try {
			httpurl = "/active/vacation/task/personal/"+test_id+"/";
			ServerRequest.getSummerSpecialPaperData(SummerWorkAccessActivity.this,httpurl, new ServerRequest.Callback() {
				
				@Override
				public void onSuccess(Object object) {
					specialPaperBean = (SummerSpecialPaperBean) object;
					// A paper id of "0" opens SpecialSucessActivity without fetching a test; any
					// other id fetches that paper's test.
					if("0".equals(specialPaperBean.getPaper_id())){
						jumpToPage(SpecialSucessActivity.class);
					}else{
						querySpecialData(specialPaperBean.getPaper_id());
					}
				}
				@Override
				public void onFail(String result) {
					
				}
			},true,false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	private void querySpecialData(final String paper_id) {
		httpurl = "/active/vacation/task/personal/test/"+paper_id+"/";
		 LogUtil.showError(SummerWorkAccessActivity.class, httpurl);
		try {
			ServerRequest.getSummerMathTest(SummerWorkAccessActivity.this,httpurl, new ServerRequest.Callback() {
				
				@Override
				public void onSuccess(Object object) {
					summerQuizResult = (SummerQuizResult) object;
					Bundle bundle = new Bundle();
					// A non-zero test id requests that test's explanation. With id 0 the quiz
					// opens if it has questions; otherwise a toast is shown.
					if(!TextUtils.isEmpty(summerQuizResult.getData().getTest_id()+"")&&
							summerQuizResult.getData().getTest_id()!=0){
						querySpecialErrorTestData("0",summerQuizResult.getData().getTest_id()+"",paper_id);
					}else{
						if(summerQuizResult.getData().getQuestion_list().size()==0){
							showToastMsg("暂时没有试题数据哦~");
						}else{
							bundle.putSerializable("bean", summerQuizResult.getData());
							bundle.putInt("object_id", summerQuizResult.getData().getTest_id());
							bundle.putString("paper_id", paper_id);
							jumpToPage(SummerSpecialTestActivity.class,bundle,false);
							LogUtil.showError(SpecialTestActivity.class, "name==============================" + summerQuizResult.getData().getCatalog_name());
						}
					}
				}
				@Override
				public void onFail(String result) {
					
				}
			},true,true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	private  void querySpecialErrorTestData(String type,String id,final String paper_id){
		try {
			httpurl = "/active/vacation/task/personal/explain/"+id+"/";
			ServerRequest.getSummerErrorData(SummerWorkAccessActivity.this,httpurl, new ServerRequest.Callback() {
				
				@Override
				public void onSuccess(Object object) {
					SummerErrorResult summerErrorResult = (SummerErrorResult) object;
					SummerErrorData summerErrorData = summerErrorResult.getData();
					// The int flag is sent as its string form, matching the string is_open extra
					// that midOrPrim sends.
					int  is_open = summerErrorData.getIs_open();
					intent = new Intent();
					intent.setClass(SummerWorkAccessActivity.this, SummerSpecialErrorActivity.class);
					intent.putExtra("is_open", is_open+"");
					intent.putExtra("data", summerErrorData);
					startActivity(intent);
				}
				@Override
				public void onFail(String result) {
					
				}
			},true,true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	// Receives item taps from the page script; the item id selects the target
	class JSInterface {
		@JavascriptInterface
		public void click_position(String id) {
			intent = new Intent();
			// Checks run in order and the first substring match wins: an id such as "know_all"
			// goes to the all-questions branch, not the knowledge one.
			if (id.contains("wrong")) {
				queryErrorTestData("1",test_id,true);
			}else if(id.contains("all")){
				queryErrorTestData("0", test_id, true);
			}else if(id.contains("special")){
				getSpecialPaperData(test_id);
			}
			else if (id.contains("know")) {
				// Only the knowledge item with the longest id that appears in the tapped id is
				// handled, so an id contained in another does not also match.
				SummerKnowledgeData knowledge = null;
				for (int i = 0; i < knowLedge_list.size(); i++) {
					SummerKnowledgeData item = knowLedge_list.get(i);
					if (id.contains(item.getKnowledge_id()) && (knowledge == null
							|| item.getKnowledge_id().length() > knowledge.getKnowledge_id().length())) {
						knowledge = item;
					}
				}
				if (knowledge != null) {
						// is_open holds whatever the result or explanation handler last stored.
						if ("0".equals(is_open)) {
							GlobalTools.show_open_dialog(SummerWorkAccessActivity.this);
						} else {
							intent.setClass(SummerWorkAccessActivity.this, SummerPrimLearnKnowledgeActivity.class);
							intent.putExtra("knowledgeData", knowledge);
							intent.putExtra("is_open", is_open);
							startActivity(intent);
						}
				}
			}
		}
	}
}
