/*
 * Shows the result analysis of one test, identified by the "test_id" extra, as an interactive HTML
 * page. Loading is a chain of server calls: `queryAccessData` fetches the analysis, then
 * `queryErrorTestData` fetches the question list, and only then does `init` fill the counters and
 * load the page. Taps inside the page reach the activity through `JSInterface.click_position`.
 * Depending on the clicked element's id, it opens the wrong or all question review, or a knowledge
 * point's learning screen. A separate chain, `getSpecialPaperData`, then `querySpecialData`, then
 * `querySpecialErrorTestData`, routes a special-practice paper to a success, test or error-review
 * screen.
 */
package com.sybelia.student.math.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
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

public class YukeWorkAccessActivity extends BaseActivity {

    private WebView access_web;
    private String browserJSUrl = "file:///android_asset/";
    Intent intent = null;
    /**
     * Filled from the analysis response and searched by `click_position` to map a clicked id to a
     * knowledge point.
     */
    private List<SummerKnowledgeData> knowLedge_list = null;
    SummerAccessDataBean accessDataBean;
    public String test_id = "";
    private ImageView top_btnback;
    private TextView top_infotxt;

    private TextView total_num_tv;//全部
    private TextView error_num_tv;//错题
    private TextView not_grasp_num_tv;//未掌握
    private View error_explain_layout;//错题解析
    private View explain_all_layout;//所有解析
    private ErrorData errorData;
    List<ErrorQuestion> allErrorQuestion_list = null;
    /**
     * Holds the questions whose result is "0"; its size is shown as the wrong-question count.
     */
    List<ErrorQuestion> errorQuestion_list = null;
    ErrorQuestion errorQuestion = null;
    /**
     * Set first from the analysis response and then overwritten by each question-list response. A
     * value of "0" blocks opening knowledge points.
     */
    private String is_open = "";
    private SummerSpecialPaperBean specialPaperBean = null;//专项试卷ID
    private SpecialResultBean specialResultBean = null;//专项试卷的试题们
    private SummerQuizResult summerQuizResult = null;//专项试题

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mid_math_test_resulr);
        test_id = getIntent().getExtras().getString("test_id");
        errorQuestion_list = new ArrayList<ErrorQuestion>();
        // Views are not initialised here; `init` runs only after both network responses arrive,
        // because it reads data they supply.
        queryAccessData(test_id);
    }

    /**
     * Precondition: `accessDataBean`, `allErrorQuestion_list` and `errorQuestion_list` must all be
     * populated, otherwise the counter lines throw.
     */
    private void init() {

        total_num_tv = (TextView) findViewById(R.id.total_num_tv);
        error_num_tv = (TextView) findViewById(R.id.error_num_tv);
        not_grasp_num_tv = (TextView) findViewById(R.id.not_grasp_num_tv);
        error_explain_layout = findViewById(R.id.error_explain_layout);
        explain_all_layout = findViewById(R.id.explain_all_layout);

        //设置分析个数
        not_grasp_num_tv.setText(accessDataBean.getKnowLedge_list().size() + "");
        total_num_tv.setText(allErrorQuestion_list.size() + "");
        error_num_tv.setText(errorQuestion_list.size() + "");

        top_infotxt = (TextView) findViewById(R.id.top_infotxt);
        top_infotxt.setText(accessDataBean.getTest_name());
        top_btnback = (ImageView) findViewById(R.id.top_btnback);

        access_web = (WebView) findViewById(R.id.access_web);
        WebSettings webSettings = access_web.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // Exposes `click_position` to page scripts under the name "jsInterface", which the script
        // in `getHtml` calls.
        access_web.addJavascriptInterface(new JSInterface(), "jsInterface");
        access_web.loadDataWithBaseURL(browserJSUrl, getHtml(), "text/html", "UTF-8", null);
    }

    public String getHtml() {
        // Page script: tapping a `dd` entry passes its id to `jsInterface.click_position`. Tapping
        // a `dt` header toggles its "on" class and shows all of the section's entries if any are
        // hidden, otherwise hides them all.
        String click_position_js = "$(function(){\n" +
                "$('.section dd').on('click',function(){\n" +
                "jsInterface.click_position($(this).attr(\"id\"));})\n" +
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
        return YukePrimAcessHtmlTools.getHtmlHead(click_position_js) +
                YukePrimAcessHtmlTools.getAcessHtml(accessDataBean) +
                YukePrimAcessHtmlTools.getHtmlBottom();
    }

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
     * Opens the question review screen. The type passed in ("error" or "all") goes in as "from",
     * alongside the last fetched `errorData` and `is_open`.
     */
    public void midOrPrim(String type) {
        intent = new Intent();
        intent.setClass(this, PrimErrorActivity.class);
        intent.putExtra("from", type);
        intent.putExtra("is_open", is_open);
        intent.putExtra("data", errorData);
        startActivity(intent);
        IntentAnim();
    }

    class JSInterface {
        /**
         * Called from page script, which WebView runs off the UI thread. It writes the shared
         * `intent` field before branching.
         */
        @JavascriptInterface
        public void click_position(String position) {
            intent = new Intent();
            // The checks run in order, so an id containing both "wrong" and "know" is treated as
            // the wrong-question link.
            if (position.contains("wrong")) {
                queryErrorTestData("1", test_id, true);
            } else if (position.contains("all")) {

                queryErrorTestData("0", test_id, true);

            } else if (position.contains("know")) {
                // Only the knowledge point with the longest id occurring inside the clicked id is handled.
                SummerKnowledgeData knowLedge_obj = null;
                // An id may contain several knowledge ids, so the longest match wins. For example,
                // with position "know_12" and ids "1" and "12", both match and "12" is chosen. An
                // id matching none does nothing.
                for (int i = 0; i < knowLedge_list.size(); i++) {

                    SummerKnowledgeData candidate = knowLedge_list.get(i);
                    String candidate_id = candidate.getKnowledge_id();

                    if (position.contains(candidate_id) && (knowLedge_obj == null
                            || candidate_id.length() > knowLedge_obj.getKnowledge_id().length())) {
                        knowLedge_obj = candidate;
                    }
                }

                    if (knowLedge_obj != null) {

                        // An `is_open` of "0" shows the open prompt instead of the learning
                        // screen.
                        if ("0".equals(is_open)) {

                            GlobalTools.show_open_dialog(YukeWorkAccessActivity.this);

                        } else {

                            intent.setClass(YukeWorkAccessActivity.this, SummerPrimLearnKnowledgeActivity.class);
                            intent.putExtra("knowledgeData", knowLedge_obj);
                            intent.putExtra("is_open", is_open);
                            startActivity(intent);

                        }

                    }
            }

        }
    }

    /*** 获取解析结果**/
    private void queryAccessData(String id) {
        // The shared `httpurl` field is overwritten by every request in this class.
        httpurl = "/active/yuke/result/" + id + "/";
        try {
            ServerRequest.getSummerWorkAccessData(this, httpurl, new ServerRequest.Callback() {

                @Override
                @SuppressWarnings("unchecked")
                public void onSuccess(Object object) {
                    LogUtil.showError(YukeWorkAccessActivity.class, "收到数据了!");
                    accessDataBean = (SummerAccessDataBean) object;

                    // Starts the second request with type "0" (all questions) and `isIntent`
                    // false, so its response leads to `init` rather than navigation.
                    queryErrorTestData("0", test_id, false);
                    is_open = accessDataBean.getIs_open();
                    knowLedge_list = accessDataBean.getKnowLedge_list();

                }

                @Override
                public void onFail(String result) {

                }
            }, true, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void queryErrorTestData(final String error_type, String test_id, final boolean isIntent) {

        try {
            //type:	Number	true	0:全部 1：错题
            httpurl = "/active/yuke/explain/" + test_id + "/?type=" + error_type;
            ServerRequest.getErrorData(this, httpurl, new ServerRequest.Callback() {

                @Override
                @SuppressWarnings("unchecked")
                public void onSuccess(Object object) {
                    ErrorResult errorResult = (ErrorResult) object;
                    errorData = errorResult.getData();
                    is_open = errorData.getIs_open();
                    allErrorQuestion_list = errorData.getQuestion_list();
                    // Each question with result "0" is appended to `errorQuestion_list`, and the
                    // list is kept across calls.
                    for (int i = 0; i < allErrorQuestion_list.size(); i++) {
                        errorQuestion = allErrorQuestion_list.get(i);
                        if (errorQuestion.getResult().equals("0")) {
                            errorQuestion_list.add(errorQuestion);
                        }
                    }

                    // Navigation requests open the review screen for the requested type; the
                    // initial load builds the page instead.
                    if (isIntent) {
                        if (error_type.equals("1")) {
                            midOrPrim("error");
                        } else {
                            midOrPrim("all");
                        }
                    } else {
                        init();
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

    /*** 专项提升解析**/
    public void getSpecialPaperData(final String test_id) {

        try {
            httpurl = "/active/vacation/task/personal/" + test_id + "/";
            ServerRequest.getSummerSpecialPaperData(
                    this, httpurl, new ServerRequest.Callback() {

                        @Override
                        @SuppressWarnings("unchecked")
                        public void onSuccess(Object object) {
                            specialPaperBean = (SummerSpecialPaperBean) object;
                            if ("0".equals(specialPaperBean.getPaper_id())) {
                                jumpToPage(SpecialSucessActivity.class);
                            } else {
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
        httpurl = "/active/vacation/task/personal/test/" + paper_id + "/";

        LogUtil.showError(YukeWorkAccessActivity.class, (httpurl));
        try {
            ServerRequest.getSummerMathTest(this, httpurl, new ServerRequest.Callback() {

                @Override
                @SuppressWarnings("unchecked")
                public void onSuccess(Object object) {
                    summerQuizResult = (SummerQuizResult) object;
                    Bundle bundle = new Bundle();
                    // A `test_id` of 0 means the paper has no submitted test yet. An empty
                    // question list only shows a toast, otherwise the test screen opens with the
                    // bean, the id and the paper id.
                    if (TextUtils.isEmpty(summerQuizResult.getData().getTest_id() + "") ||
                            summerQuizResult.getData().getTest_id() == 0) {
                        if (summerQuizResult.getData().getQuestion_list().size() == 0) {

                            showToastMsg("暂时没有试题数据哦~");
                        } else {
                            bundle.putSerializable("bean", summerQuizResult.getData());
                            bundle.putInt("object_id", summerQuizResult.getData().getTest_id());
                            bundle.putString("paper_id", paper_id);
                            jumpToPage(SummerSpecialTestActivity.class, bundle, false);
                            LogUtil.showError(SpecialTestActivity.class, ("name==============================" + summerQuizResult.getData().getCatalog_name()));
                        }
                    } else {

                        // A non-zero test id means the paper was already answered, so its
                        // explanation is fetched instead of opening the test.
                        querySpecialErrorTestData("0", summerQuizResult.getData().getTest_id() + "", paper_id);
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

    private void querySpecialErrorTestData(final String error_type, String test_id, final String paper_id) {

        try {
            httpurl = "/active/vacation/task/personal/explain/" + test_id + "/";
            ServerRequest.getSummerErrorData(this, httpurl, new ServerRequest.Callback() {

                @Override
                @SuppressWarnings("unchecked")
                public void onSuccess(Object object) {
                    SummerErrorResult summerErrorResult = (SummerErrorResult) object;
                    SummerErrorData summerErrorData = summerErrorResult.getData();
                    // The server returns `is_open` as a number here, so it is converted to a
                    // string for the same extra key the other screens use.
                    int is_open = summerErrorData.getIs_open();
                    intent = new Intent();
                    intent.setClass(YukeWorkAccessActivity.this, SummerSpecialErrorActivity.class);
                    intent.putExtra("is_open", is_open + "");
                    intent.putExtra("data", summerErrorData);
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
