/*
 * Shows a math test's result analysis: on creation it fetches the test summary for the "test_id"
 * extra, then chains a request for the test's explained question list, and only after that binds
 * the views and loads a generated HTML report into a WebView. Clicks inside that page call back
 * into Java through a JavaScript bridge. Depending on the clicked element's id, a click fetches
 * questions and opens the error screen, resolves a personal paper into a test or an explanation,
 * or opens a knowledge point. The fields is_open, data and knowLedge_list are written by the
 * server callbacks and read by the click handlers. The httpurl field is reassigned before each
 * request.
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
import com.sybelia.student.math.bean.KnowledgeData;
import com.sybelia.student.math.bean.QuizResult;
import com.sybelia.student.math.bean.access.AccessDataBean;
import com.sybelia.student.math.bean.accessError.ErrorData;
import com.sybelia.student.math.bean.accessError.ErrorQuestion;
import com.sybelia.student.math.bean.accessError.ErrorResult;
import com.sybelia.student.math.bean.special.SpecialPaperBean;
import com.sybelia.student.math.bean.special.SpecialResultBean;
import com.sybelia.student.math.webtools.PrimAcessHtmlTools;
import com.sybelia.student.util.GlobalTools;
import com.sybelia.student.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class WorkAcessActivity extends BaseActivity {
	
	private WebView access_web;
	// html文件路径
	private String browserJSUrl = "file:///android_asset/";
	/**
	 * Shared by every navigation path; each one assigns a new Intent before filling and starting
	 * it.
	 */
	Intent intent = null;
	// 顶部标题
	private TextView top_infotxt;
	private ImageView top_btnback;
	
	private TextView total_num_tv;
	private TextView error_num_tv;
	private TextView not_grasp_num_tv;
	
	private View error_explain_layout;
	private View explain_all_layout;
	
	/**
	 * Filled from the access response; the "know" click branch searches it for the clicked id.
	 */
	private List<KnowledgeData> knowLedge_list = null;
	
	public String test_id = "";
	
	AccessDataBean accessDataBean;
	
	/**
	 * Holds every question from the latest explain response.
	 */
	List<ErrorQuestion> allErrorQuestion_list = null;
	/**
	 * Collects the questions whose result is "0" from each explain response, and its size is shown
	 * as the error count.
	 */
	List<ErrorQuestion> errorQuestion_list = null;
	ErrorQuestion errorQuestion = null;
	
	private ErrorData data;
	
	/**
	 * When this is "0", a knowledge click shows the open dialog instead of opening the knowledge
	 * page. Both the access response and the explain response overwrite it.
	 */
	private String is_open = "";
	
	private SpecialPaperBean specialPaperBean = null;
	private SpecialResultBean specialResultBean = null;
    private QuizResult quizResult = null;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_mid_math_test_resulr);
		
		// Requires the launching intent to carry extras with "test_id"; getExtras() is
		// dereferenced without a check.
		test_id = this.getIntent().getExtras().getString("test_id");
		
		errorQuestion_list = new ArrayList<ErrorQuestion>();
		
		// Views are not bound here; init() runs only from the explain response that this request
		// chains.
		queryAccessData(test_id);
	}
	
	/**
	 * Must run after accessDataBean and allErrorQuestion_list are set, since the three counters
	 * are read from them: not-grasped is the knowledge list size, total is all questions, and
	 * errors is the count of result "0".
	 */
	private void init(){
		total_num_tv = (TextView) findViewById(R.id.total_num_tv);
		error_num_tv = (TextView) findViewById(R.id.error_num_tv);
		not_grasp_num_tv = (TextView) findViewById(R.id.not_grasp_num_tv);
		
		error_explain_layout = findViewById(R.id.error_explain_layout);
		explain_all_layout = findViewById(R.id.explain_all_layout);
		
		not_grasp_num_tv.setText("" + accessDataBean.getKnowLedge_list().size());
		total_num_tv.setText("" + allErrorQuestion_list.size());
		error_num_tv.setText("" + errorQuestion_list.size());
		
		top_infotxt = (TextView) findViewById(R.id.top_infotxt);
		top_infotxt.setText(accessDataBean.getTest_name());
		top_btnback = (ImageView) findViewById(R.id.top_btnback);
		access_web = (WebView) findViewById(R.id.access_web);
		// JavaScript must be on for the page's jQuery handlers, which call the bridge registered
		// below as "jsInterface".
		access_web.getSettings().setJavaScriptEnabled(true);
		access_web.addJavascriptInterface(new JSInterface(),"jsInterface");
		access_web.loadDataWithBaseURL(browserJSUrl, getHtml(), "text/html", "UTF-8", null);
	}
	/**
	 * 点击响应
	 */
	public String getHtml() {
		// Clicking a dd sends its id to click_position. Clicking a dt toggles class 'on', then
		// shows every dd in its section if any are hidden, otherwise hides them all. For example,
		// with 2 of 3 hidden, num is 2, so all are shown.
		String click_position_js = "$(function(){\n"
				+ "$('.section dd').on('click',function(){\n"
				+ "jsInterface.click_position($(this).attr(\"id\"));" + "})\n"
				
				+"$('.section dt').on('click',function(){\n" + 
				
				"$(this).toggleClass('on');\n" + 
				
				"var num = $(this).parent().find('dd:hidden').length;\n" + 
				
				"var $dd = $(this).parent().find('dd');\n" + 
				
				"if(num){\n" + 
				
				"$dd.show();\n" + 
			
				"}else{\n" + 
				
				"$dd.hide();\n" + 
				
				"}\n" + 
				
				"});\n" + 
				
				"})";

		// Joins the page head carrying this script, the body built from accessDataBean, and the
		// closing markup.
		return PrimAcessHtmlTools.getHtmlHead(click_position_js)
				+ PrimAcessHtmlTools.getAcessHtml(accessDataBean)
				+ PrimAcessHtmlTools.getHtmlBottom();
	}
	
	
	
	/**
	 * Its annotated method is called by the page's JavaScript, which runs on a WebView background
	 * thread and not on the main thread.
	 */
	class JSInterface {

		@JavascriptInterface
		public void click_position(String id) {
			intent = new Intent();
				
			// The substring tests run in this order, so an id containing both "wrong" and "all"
			// takes the "wrong" branch.
			if (id.contains("wrong")) {
				// Type "1" requests the wrong questions and opens the error screen with from
				// "error"; type "0" below opens it with from "all".
				queryErrorTestData("1", test_id, true);
			} else if (id.contains("all")) {
				queryErrorTestData("0", test_id, true);
			} else if (id.contains("special")) {
				
				 getSpecialPaperData(test_id);
				
			} else if (id.contains("know")) {
				// Keeps the longest matching knowledge id.
				KnowledgeData match = null;
				for (KnowledgeData candidate : knowLedge_list) {
					if (id.contains(candidate.getId()) && (match == null
							|| candidate.getId().length() > match.getId().length())) {
						match = candidate;
					}
				}
				// Only the longest knowledge id contained in the clicked id is used, so an id
				// such as "know12" selects knowledge id "12" and not "1".
				if (match != null) {
						 if("0".equals(is_open)){
    	            	   
    	            	   GlobalTools.show_open_dialog(WorkAcessActivity.this);
    	            	   
    	               }else{
						intent.setClass(WorkAcessActivity.this,
								PrimLearnKnowledgeActivity.class);
						intent.putExtra("knowledgeData", match);
						intent.putExtra("is_open", is_open);
						
						startActivity(intent);
						 }
				}
			}
		}
	}

	/**
	 * Only the back button is handled here.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_btnback:
			finish();
			break;
		}
	}
	
/**
 * Opens PrimErrorActivity with the latest explain data and is_open. The from value, "error" or
 * "all", tells it which list was requested.
 */
public void midOrPrim(String from){
	intent = new Intent();
	intent.setClass(WorkAcessActivity.this, PrimErrorActivity.class);
	intent.putExtra("from", from);
	intent.putExtra("is_open", is_open);
	intent.putExtra("data", data);
	startActivity(intent);
	IntentAnim();
}

/**
 * 作业学情
 */
private void queryAccessData(String id) {
	
	httpurl = "/math/test/" + id
			+ "/";
	try {
		ServerRequest.getWorkAccessData(WorkAcessActivity.this,
				httpurl,
				new ServerRequest.Callback() {
			
					@Override
					public void onSuccess(Object object) {
						accessDataBean = (AccessDataBean)object;
						// The explain request is chained with isIntent false, so its success
						// builds the page instead of navigating.
						queryErrorTestData("0", test_id, false);
						
						is_open = accessDataBean.getIs_open();
						knowLedge_list = accessDataBean.getKnowLedge_list();
					}
					
					@Override
					public void onFail(String result) {
						
					}
		}, true,
				true);
	} catch (JSONException e1) {
		e1.printStackTrace();
	}
}

/**
 * type selects the question set ("0" all, "1" wrong). isIntent chooses between opening the error
 * screen and calling init().
 */
private void queryErrorTestData(final String type,    String id,
		final boolean isIntent) {
	try {
		httpurl = "/math/test/" + id
				+ "/explain/?" + "type=" + type;
		ServerRequest.getErrorData(WorkAcessActivity.this,
				httpurl,
				new ServerRequest.Callback() {
					
					@Override
					public void onSuccess(Object object) {
						ErrorResult errorResult = (ErrorResult)object;
						data = errorResult.getData();
						
						is_open = data.getIs_open();
						
						allErrorQuestion_list = data.getQuestion_list();
						
						// Filters the response into errorQuestion_list, keeping the questions
						// whose result is "0".
						for(int i=0;i<allErrorQuestion_list.size();i++){
							errorQuestion = allErrorQuestion_list.get(i);
							
							if(errorQuestion.getResult().equals("0")){
								errorQuestion_list.add(errorQuestion);
							}
						}
						
						if(isIntent){
							if(type.equals("1")){
								midOrPrim("error");
							}else{
								midOrPrim("all");
							}
						}else{
							init();
						}
						
					}
					
					@Override
					public void onFail(String result) {
					}
				}, true, true);
	} catch (JSONException e1) {
		e1.printStackTrace();
	}
}




/**
 * A paper_id of "0" opens the success page. Any other id fetches that paper's test.
 */
public void getSpecialPaperData(String test_id) {
    try {
        httpurl = "/math/personal/"+test_id;
        ServerRequest.getSpecialPaperData(WorkAcessActivity.this, httpurl, new ServerRequest.Callback() {
            @Override
            public void onSuccess(Object object) {
                specialPaperBean =(SpecialPaperBean)object;
              
                    if("0".equals(specialPaperBean.getPaper_id())){
                    	jumpToPage(SpecialSucessActivity.class);
                    }else{
                    	 querySpecialData(specialPaperBean.getPaper_id());
                    }
                
            }

            @Override
            public void onFail(String result) {

            }
        }, true, false);
    } catch (JSONException e) {
        e.printStackTrace();
    }
}

/**
 * Routes on the returned test. A test_id that is non-empty and not "0" fetches its explanation. An
 * empty question list shows a toast. Otherwise the new test opens in SpecialTestActivity with the
 * bean, object_id and paper_id.
 */
private void querySpecialData(final String paper_id) {
     httpurl = "/math/test/?" + "type=3&object_id=" + paper_id;
    LogUtil.showError(WorkAcessActivity.class, httpurl);
    try {
        ServerRequest.getMathTest(WorkAcessActivity.this, httpurl, new ServerRequest.Callback() {
            @Override
            public void onSuccess(Object object) {
                quizResult = (QuizResult)object;
             	Bundle bundle = new Bundle();
					// For example, test_id "57" leads to the explanation request, while "" or "0"
					// falls through to the question-list checks.
					if (!TextUtils.isEmpty(quizResult.getData().getTest_id())
							&& !quizResult.getData().getTest_id().equals("0")) {
						querySpecialErrorTestData("0", quizResult.getData().getTest_id(),
								paper_id);
					} else if(quizResult.getData().getQuestion_list().size() == 0) {
						showToastMsg("暂时没有试题数据哦~");
					}else{
						 
						          bundle.putSerializable("bean", quizResult.getData());
			                        bundle.putString("object_id", quizResult.getData().getTest_id());
			                        bundle.putString("paper_id", paper_id);
			                        jumpToPage(SpecialTestActivity.class, bundle, false);
			                        LogUtil.showError(SpecialTestActivity.class,"name==============================" + quizResult.getData().getTask_name());
			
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
 * Keeps its response in local variables, so the activity's data and is_open fields still describe
 * the main test.
 */
private void querySpecialErrorTestData(String type, String id,
		final String paper_id) {
	try {
		httpurl = "/math/test/" + id
				+ "/explain/?" + "type=" + type;
		ServerRequest.getErrorData(WorkAcessActivity.this,
				httpurl,
				new ServerRequest.Callback() {
					
					@Override
					public void onSuccess(Object object) {
						ErrorResult errorResult = (ErrorResult)object;
						ErrorData data = errorResult.getData();
						
						String is_open = data.getIs_open();
						
						intent = new Intent();
						intent.setClass(WorkAcessActivity.this, SpecialErrorActivity.class);
						intent.putExtra("is_open", is_open);
						intent.putExtra("data", data);
						startActivity(intent);
					}
					
					@Override
					public void onFail(String result) {
					}
				}, true, true);
	} catch (JSONException e1) {
		e1.printStackTrace();
	}
}


}
