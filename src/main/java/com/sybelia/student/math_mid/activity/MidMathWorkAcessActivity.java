/*
 * Shows the evaluation report for one finished mid-school math test and routes taps in that report
 * to follow-up screens. onCreate reads the test id, then queryAccessData fetches the report. Its
 * callback stores the bean, fills the count labels and loads generated HTML into a WebView whose
 * script calls back into JSInterface. click_position reads the clicked element id and does one of
 * three things: it fetches wrong or all answer explanations, starts the personal-paper chain
 * (getSpecialPaperData, querySpecialData, then possibly querySpecialErrorTestData), or opens a
 * knowledge or method lesson. The accessDataBean, is_open and intent fields are shared across
 * these steps.
 */
package com.sybelia.student.math_mid.activity;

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
import com.sybelia.student.math.activity.SpecialSucessActivity;
import com.sybelia.student.math.bean.special.SpecialPaperBean;
import com.sybelia.student.math.bean.special.SpecialResultBean;
import com.sybelia.student.math.webtools.PrimAcessHtmlTools;
import com.sybelia.student.math_mid.MidMathHttpServer;
import com.sybelia.student.math_mid.bean.AccessDataMidBean;
import com.sybelia.student.math_mid.bean.ErrorDataMid;
import com.sybelia.student.math_mid.bean.ErrorQuestionMid;
import com.sybelia.student.math_mid.bean.ErrorResultMid;
import com.sybelia.student.math_mid.bean.MMKnowledgeBean;
import com.sybelia.student.math_mid.bean.MMKnowledgeMedBean;
import com.sybelia.student.math_mid.bean.QuizResultMid;
import com.sybelia.student.math_mid.webtools.MidHtmlTools;
import com.sybelia.student.util.GlobalTools;
import com.sybelia.student.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class MidMathWorkAcessActivity extends BaseActivity implements View.OnClickListener {
	private WebView access_web;
	private String browserJSUrl = "file:///android_asset/";
	private Intent intent;
	private ImageView top_btnback;
	private TextView top_infotxt;
	AccessDataMidBean accessDataBean;
	private TextView not_grasp_num_tv;
	private TextView error_num_tv;
	private TextView total_num_tv;
	/**
	 * Set from the "test_id" extra; the report, explanation and personal-paper requests are all
	 * built from it.
	 */
	public String test_id = "";
	List<ErrorQuestionMid> errorQuestion_list = null;
	/**
	 * Read from the "from" extra (0 when the key is absent) and only forwarded to
	 * MMWorkErrorActivity.
	 */
	int from = 0;
	/**
	 * Filled from the report response and again from each explanation response; the exact value
	 * "0" makes lesson taps show the open dialog instead of starting an activity.
	 */
	private String is_open = "";
	private SpecialPaperBean specialPaperBean = null;
	private SpecialResultBean specialResultBean = null;
	private QuizResultMid quizResult = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: receiveBundle sets test_id for the request, and initUi must bind the
		// views before the response callback calls initData to fill them.
		receiveBundle();
		initUi();
		errorQuestion_list = new ArrayList<ErrorQuestionMid>();
		queryAccessData(test_id);
	}

	private void receiveBundle() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			test_id = bundle.getString("test_id");
			from = bundle.getInt("from");
		}
	}

	private void initUi() {
		setContentView(R.layout.activity_mid_math_test_resulr);
		top_btnback = (ImageView) findViewById(R.id.top_btnback);
		top_btnback.setOnClickListener(this);
		top_infotxt = (TextView) findViewById(R.id.top_infotxt);
		total_num_tv = (TextView) findViewById(R.id.total_num_tv);
		error_num_tv = (TextView) findViewById(R.id.error_num_tv);
		not_grasp_num_tv = (TextView) findViewById(R.id.not_grasp_num_tv);
		access_web = (WebView) findViewById(R.id.access_web);
	}
	/**
	 * Builds a page from MidHtmlTools.getAccessList plus a script that passes the clicked dd
	 * element's 1-based position among all .section dd elements, so tapping the third one passes
	 * 3; the full HTML is logged before it is returned.
	 */
	public String getHtml() {
		String contentHtml = MidHtmlTools.getAccessList(accessDataBean);
		String click_position_js = "<script>$(\".section dd\").on(\"click\",function(){\n\t\t\tvar index = $(\".section dd\").index($(this)) + 1;\n"+
					"jsInterface.click_position(index);\t\t\t});</script>";
		String html = MidHtmlTools.getHtmlHead() +
				  contentHtml+click_position_js+
				  MidHtmlTools.getHtmlBottom();
		LogUtil.showError(MidMathWorkAcessActivity.class,html);
		return html;
	}
	/**
	 * Builds the page that initData loads: the head from PrimAcessHtmlTools wraps the script and
	 * the body comes from MidHtmlTools.getAcessHtml, so accessDataBean must be set first. A dt tap
	 * shows all of its dd items if any is hidden, otherwise it hides them all.
	 */
	public String getHtmL(){
		// dd items report their id to jsInterface; dt headers toggle their dd items
		String click_position_js = "$(function(){\n" +
				"$('.section dd').on('click',function(){\n" +
				"jsInterface.click_position($(this).attr(\"id\"))" +
				";})\n" +
				"$('.section dt').on('click',function(){\n" +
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
		return PrimAcessHtmlTools.getHtmlHead(click_position_js)+
				MidHtmlTools.getAcessHtml(accessDataBean)+
				MidHtmlTools.getHtmlBottom();
	}
	
	

	
	/**
	 * Registered as "jsInterface" in initData, matching the name the page script calls;
	 * click_position is invoked from page JavaScript on the WebView's bridge thread, not the UI
	 * thread.
	 */
	class JSInterface {
		@JavascriptInterface
		public void click_position(String id) {
			// The shared intent field is replaced on every tap. The branches below test substrings
			// in this order, so an id containing both "wrong" and "all" is handled as wrong.
			intent = new Intent();
			if (id.contains("wrong")) {
				// Type "1" asks for explanations of wrong answers only; the "all" branch below
				// sends "0".
				queryErrorTestData("1", test_id);
			}else if (id.contains("all")) {
				queryErrorTestData("0", test_id);
			}else if (id.contains("special")) {
				getSpecialPaperData(test_id);
			}else if (id.contains("know")) {
				// Only the exact string "0" blocks; an empty or null is_open lets the lesson open.
				if ("0".equals(is_open)) {
					GlobalTools.show_open_dialog(MidMathWorkAcessActivity.this);
				} else {
					// Matching is by substring; of the knowledge items whose id occurs in the
					// clicked id, only the one with the longest id starts an activity.
					MMKnowledgeBean match = null;
					for (int i = 0; i < accessDataBean.getKnowLedge_list().size(); i++) {
						MMKnowledgeBean knowledge= accessDataBean.getKnowLedge_list().get(i);
						// For example, with knowledge ids "4" and "14" and clicked id "know_14",
						// both ids are contained, and "14" wins because it is longer.
						if (id.contains(knowledge.getId()) && (match == null || knowledge.getId().length() > match.getId().length())) {
							match = knowledge;
						}
					}
					if (match != null) {
						intent.setClass(MidMathWorkAcessActivity.this, MMKnowledgeLearnActivity.class);
						intent.putExtra("bean", match);
						intent.putExtra("is_open", is_open);
						startActivity(intent);
					}
				}
			}else if (id.contains("method")) {
				if ("0".equals(is_open)) {
					GlobalTools.show_open_dialog(MidMathWorkAcessActivity.this);
				}else {
					// Same longest-id substring rule as the knowledge branch, applied to the
					// method list.
					MMKnowledgeMedBean match = null;
					for (int i = 0; i < accessDataBean.getMethod_list().size(); i++) {
						MMKnowledgeMedBean methodbean= accessDataBean.getMethod_list().get(i);
						if (id.contains(methodbean.getId()) && (match == null || methodbean.getId().length() > match.getId().length())) {
							match = methodbean;
						}
					}
					if (match != null) {
						intent.setClass(MidMathWorkAcessActivity.this, MMMethdLearnActivity.class);
						intent.putExtra("bean", match);
						intent.putExtra("is_open", is_open);
						startActivity(intent);
					}
				}
			}
			
		}
	}
	public void initData(AccessDataMidBean accessDataBean){
		not_grasp_num_tv.setText("" + accessDataBean.getUnKnowledge_count());
		total_num_tv.setText("" + accessDataBean.getQuestion_count());
		error_num_tv.setText("" + accessDataBean.getQuestion_wrong());
		top_infotxt.setText(accessDataBean.getTest_name());
		access_web.getSettings().setJavaScriptEnabled(true);
		access_web.addJavascriptInterface(new JSInterface(), "jsInterface");
		access_web.loadDataWithBaseURL(browserJSUrl, getHtmL(), "text/html", "UTF-8", null);
		// knowNum and methodNum hold the list sizes plus one; for example, 3 knowledge items give
		// 4.
		knowNum = Integer.valueOf(accessDataBean.getKnowLedge_list().size()) + 1;
		methodNum = Integer.valueOf(accessDataBean.getMethod_list().size()) + 1;
		top_infotxt.setText(accessDataBean.getTest_name());
	}
	private int knowNum;
	private int methodNum;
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
	/**
	 * Starts MMWorkErrorActivity with the explanation result, the caller's from value and the
	 * label "error" or "all", then applies the transition from IntentAnim.
	 */
	public void midOrPrim(ErrorResultMid errorResult,String classStr) {
		Intent intent = new Intent();
		intent.setClass(this, MMWorkErrorActivity.class);
		intent.putExtra("from", from);
		intent.putExtra("class", classStr);
		intent.putExtra("bean", errorResult);
		startActivity(intent);
		IntentAnim();
	}
	private void queryAccessData(String id){
		// The path comes from the test_id field by concatenation; for test 57 it is
		// /math2/test/57/.
		httpurl = String.format("/math2/test/" + test_id + "/",id);
		try {
			MidMathHttpServer.getWorkAccessData(MidMathWorkAcessActivity.this, httpurl, new MidMathHttpServer.Callback() {
				
				@Override
				public void onSuccess(Object object) {
					accessDataBean = (AccessDataMidBean) object;
					initData(accessDataBean);
					// is_open is stored after initData, but nothing reads it until the user taps a
					// lesson in the loaded page.
					is_open = accessDataBean.getIs_open();
				}

				// Failures are ignored, leaving the labels and WebView unfilled.
				@Override
				public void onFail(String result) {
				}
			}, true, true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void queryErrorTestData(final String type, String id) {
		try {
			// For test 57 and type "1", this yields /math2/test/57/explain/?type=1.
			httpurl = String.format("/math2/test/%s/explain/?type=%s", id, type);
			MidMathHttpServer.getErrorData(MidMathWorkAcessActivity.this, httpurl, new MidMathHttpServer.Callback() {
				
				@Override
				public void onSuccess(Object object) {
					ErrorResultMid errorResult = (ErrorResultMid) object;
					// Each explanation response refreshes is_open, so later lesson taps use the
					// newest value.
					is_open = errorResult.getData().getIs_open();
					String classStr = "";
					if (type.equals("1")) {
						classStr = "error";
					} else {
						classStr = "all";
					}
					midOrPrim(errorResult,classStr);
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
	 * Asks the personal-paper endpoint for the paper tied to this test; a paper id of "0" opens
	 * SpecialSucessActivity, and any other id is fetched by querySpecialData.
	 */
	public void getSpecialPaperData(String test_id){
		try {
			httpurl = "/math2/personal/"+test_id+"/";
			ServerRequest.getSpecialPaperData(MidMathWorkAcessActivity.this, httpurl, new ServerRequest.Callback() {
				
				@Override
				public void onSuccess(Object object) {
					specialPaperBean = (SpecialPaperBean) object;
					if ("0".equals(specialPaperBean.getPaper_id())) {
						jumpToPage(SpecialSucessActivity.class);
					}else {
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

	private void querySpecialData(final String paper_id) {
		httpurl = "/math2/test/?type=3&object_id=" + paper_id;
		LogUtil.showError(MidMathWorkAcessActivity.class, httpurl);
		try {
			MidMathHttpServer.getMathTest(MidMathWorkAcessActivity.this, httpurl, new MidMathHttpServer.Callback() {
				
				@Override
				public void onSuccess(Object object) {
					quizResult = (QuizResultMid) object;
					Bundle bundle = new Bundle();
					// An empty or "0" test id is treated as having no existing test: with
					// questions it opens MidSpecialTestActivity, otherwise a toast reports that
					// there is no question data yet. A real test id instead loads that test's
					// explanations.
					if (TextUtils.isEmpty(quizResult.getData().getTest_id()) || quizResult.getData().getTest_id().equals("0")) {
						if (quizResult.getData().getQuestion_list().size() == 0) {
							showToastMsg("暂时没有试题数据哦~");
						} else {
							bundle.putSerializable("bean", quizResult.getData());
							// Within this branch, object_id is always the empty or "0" test id
							// checked above.
							bundle.putString("object_id", quizResult.getData().getTest_id());
							bundle.putString("paper_id", paper_id); 
							jumpToPage(MidSpecialTestActivity.class, bundle, false);
						}
					} else {
						querySpecialErrorTestData("0", quizResult.getData().getTest_id(), paper_id);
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
	 * Fetches the explanations with the type given by the caller ("0" from querySpecialData) for
	 * the existing special test, then opens MidSpecialErrorActivity with the data.
	 */
	private void querySpecialErrorTestData(String type, String id,final String paper_id) {
		try {
			httpurl = "/math2/test/"+id+"/explain/?type="+type;
			MidMathHttpServer.getErrorData(MidMathWorkAcessActivity.this, httpurl, new MidMathHttpServer.Callback() {
				
				@Override
				public void onSuccess(Object object) {
					ErrorResultMid errorResult = (ErrorResultMid) object;
					ErrorDataMid errorData = errorResult.getData();
					// This local is_open shadows the field, so the field keeps its earlier value;
					// only the new activity receives the response's value.
					String is_open = errorData.getIs_open();
					intent = new Intent();
					intent.setClass(MidMathWorkAcessActivity.this, MidSpecialErrorActivity.class);
					intent.putExtra("is_open", is_open);
					intent.putExtra("data", errorData);
					startActivity(intent);
				}

				@Override
				public void onFail(String result) {
				}
			}, true, true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
