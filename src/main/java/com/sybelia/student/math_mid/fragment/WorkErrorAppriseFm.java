/*
 * Shows one question from the error list as an HTML page in a WebView, and opens the solution-step
 * screen when the page calls back. The flow is the same as the workbook review page: onCreate
 * takes the "bean" argument and finds its index in MMWorkErrorActivity's question list,
 * onCreateView loads the HTML that getHtml builds, and addStepView appends the review block. This
 * version differs in four ways: it renders asks with the error-specific MidHtmlTools builders,
 * treats any non-null question object as a possible shared stem, labels a choice question's first
 * ask with "、", and takes is_open from the activity's errorDataMid.
 */
package com.sybelia.student.math_mid.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.sybelia.student.R;
import com.sybelia.student.math.webtools.JavaScriptTools;
import com.sybelia.student.math_mid.activity.MMWorkAppriseStepActivity;
import com.sybelia.student.math_mid.activity.MMWorkErrorActivity;
import com.sybelia.student.math_mid.bean.AnswerMid;
import com.sybelia.student.math_mid.bean.WorkBookAppriseAskBean;
import com.sybelia.student.math_mid.bean.WorkBookAppriseQuesBean;
import com.sybelia.student.math_mid.bean.WorkBookAppriseStepBean;
import com.sybelia.student.math_mid.webtools.MidHtmlTools;
import com.sybelia.student.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * webview fragment
 */

public class WorkErrorAppriseFm extends Fragment {
    private WebView webView = null;
    private LinearLayout web_frag = null;
    /**
     * Base URL that lets relative asset paths in the generated HTML resolve inside the app's
     * assets.
     */
    private String browserJSUrl = "file:///android_asset/";
    /**
     * Host activity, cast in onCreate, so the fragment must sit in MMWorkErrorActivity; used for
     * the index lookup, as the Intent context and for errorDataMid.
     */
    private MMWorkErrorActivity mmWorkErrorActivity = null;
    /**
     * Question being shown; getHtml and the builders read it without null checks, so a "bean"
     * argument is needed before the view is created.
     */
    private WorkBookAppriseQuesBean AppriseQuesBean = null;
    /**
     * -1 when no bean arrived or it is not found in getQuestion_list(). Choice and ask labels add 1
     * to it.
     */
    private int postion_ = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the lookup below, which needs the bean.
        receiveBundle();
        mmWorkErrorActivity = (MMWorkErrorActivity) getActivity();
        if (AppriseQuesBean != null) {
            postion_ = mmWorkErrorActivity.getmAppriseBean().getQuestion_list().indexOf(AppriseQuesBean);
            LogUtil.showError(WorkErrorAppriseFm.class, "weizhi" + postion_);
        }
    }

    private void receiveBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            AppriseQuesBean = (WorkBookAppriseQuesBean) bundle.getSerializable("bean");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview, null);
        webView = view.findViewById(R.id.webView);
        web_frag = view.findViewById(R.id.web_frag);
        webView.requestFocus();
        webView.getSettings().setJavaScriptEnabled(true);
        // Images are held back on pre-KitKat devices until onPageFinished turns them on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setLoadsImagesAutomatically(true);  // 打开图片
        } else {
            webView.getSettings().setLoadsImagesAutomatically(false);  // 关闭图片
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Re-enables images after the first render; on KitKat and later it is already on.
                if (!webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
                super.onPageFinished(view, url);
            }
        });
        // Name the page scripts use to call jump_next; it needs JavaScript enabled above.
        webView.addJavascriptInterface(new JSInterface(), "jsInterface");
        webView.loadDataWithBaseURL(browserJSUrl, getHtml(), "text/html", "UTF-8", null);
        LogUtil.showError(WorkBookAppriseFm.class, getHtml() + "页面");
        return view;
    }

    /**
     * Display type "1" gives the choice layout, and "2" and "3" give the ask layout. Any other
     * value leaves the body empty between head, review script and bottom.
     */
    public String getHtml() {
        String html_content = "";
        int display_ = -1;
        String js = JavaScriptTools.getSelectOptionJS();
        String html_head = MidHtmlTools.getHtmlHead("", "", "", js);
        String html_bottom = MidHtmlTools.getHtmlBottom();
        String display_type = AppriseQuesBean.getDisplay_type();
        switch (display_type) {
            case "1":
                display_ = 0; //选择
                break;
            case "2":
                display_ = 1; //填空
                break;
            case "3":
                display_ = 2; //解答
                break;
        }
        switch (display_) {
            case 0: //选择
                html_content = getChoiceQuestionHtml();
                break;
            case 1: //填空
                html_content = getAskQuestionHtml();
                break;
            case 2: //解答
                html_content = getAskQuestionHtml();
                break;
        }
        String html_js_apprise = MidHtmlTools.getOneAskAppriseJs();
        String html = html_head + html_content + html_js_apprise + html_bottom;
        LogUtil.showError(WorkErrorAppriseFm.class, "组拼html===" + html);

        LogUtil.saveHtml(html, "html2");
        return html;
    }

    /***********
     * 选择题单个小问生成html
     **/
    private String getOneSelectQuestionHtml(WorkBookAppriseAskBean bean, String question_titl) {

        // Uses the error-list variant of the single-ask choice renderer.
        return MidHtmlTools.getErrorOneSelectQuestionHtml(bean, question_titl);
    }

    //单选生成html
    private String getChoiceQuestionHtml() {
        // Becomes false only when there is more than one ask, which switches addStepView to the
        // shared review.
        boolean isOne = true;
        boolean ispub = false; //是否含有公共题干
        String question_div = "";
        String question_title = "";
        String title_img = "";
        // A stem is read whenever the question object exists, with no check on its content.
        // Content and image URL must then both be non-null for the equals test below.
        if ((AppriseQuesBean.getQuestion() != null)) {
            question_title = AppriseQuesBean.getQuestion().getContent();
            title_img = AppriseQuesBean.getQuestion().getImages().getUrl();
        } else {
            question_title = "";
        }
        // The stem counts as present if either text or image is non-empty, so an image-only stem
        // is shown here.
        if (question_title.equals("") && title_img.equals("")) {
            ispub = false;
        } else {
            String question_title_view = "";
            question_title_view = MidHtmlTools.getQuestionTitleHtml(question_title, title_img, AppriseQuesBean.getQuestion_no() + "题");
            question_div += question_title_view;
            ispub = true;
        }
        String question_ask_view = "";
        ArrayList<WorkBookAppriseAskBean> list = AppriseQuesBean.getAsk_list();
        for (int i = 0; i < list.size(); i++) {
            WorkBookAppriseAskBean bean = list.get(i);
            if (list.size() > 1) {
                isOne = false;
                if (!ispub) {
                    if (i == 0) {
                        // The first ask's label here has "、" after the number: position 2 gives
                        // "3、(1)", followed by "(2)", "(3)".
                        question_ask_view += getOneSelectQuestionHtml(bean, postion_ + 1 + "、(" + (i + 1) + ")");
                    } else {
                        question_ask_view += getOneSelectQuestionHtml(bean, "(" + (i + 1) + ")");
                    }
                } else {
                    question_ask_view += getOneSelectQuestionHtml(bean, "(" + (i + 1) + ")");
                }

            } else {
                isOne = true;
                if (ispub) {
                    question_ask_view += getOneSelectQuestionHtml(bean, "");
                } else {
                    // A lone ask with no stem carries the question number plus "题".
                    question_ask_view += getOneSelectQuestionHtml(bean, AppriseQuesBean.getQuestion_no() + "题");
                }
            }
        }

        question_div += question_ask_view;
        // Review block appended after the asks: single-ask form when isOne is true, shared form
        // otherwise.
        String step_div = addStepView(isOne);
        String html_select_content = "<div class=\"show\">\n" +
                question_div +
                step_div +
                "</div>\n";
        return html_select_content;
    }

    private String getAskQuestionHtml() {
        // Serves display types "2" and "3" with the same stem rule as the choice builder,
        // rendering each ask with getErrorAskQuestionHtml.
        boolean isOne = true;
        boolean ispub = false; //是否含有公共题干
        String question_div = "";
        String question_title = "";
        String title_img = "";
        if ((AppriseQuesBean.getQuestion() != null)) {
            question_title = AppriseQuesBean.getQuestion().getContent();
            title_img = AppriseQuesBean.getQuestion().getImages().getUrl();
        } else {
            question_title = "";
        }

        if (question_title.equals("") && title_img.equals("")) {
            ispub = false;
        } else {
            String question_title_view = "";
            question_title_view = MidHtmlTools.getQuestionTitleHtml(question_title, title_img, AppriseQuesBean.getQuestion_no() + "题");
            question_div += question_title_view;
            ispub = true;
        }
        String question_ask_view = "";
        ArrayList<WorkBookAppriseAskBean> list = AppriseQuesBean.getAsk_list();
        for (int i = 0; i < list.size(); i++) {
            WorkBookAppriseAskBean bean = AppriseQuesBean.getAsk_list().get(i);
            if (list.size() > 1) {
                isOne = false;
                if (!ispub) {
                    if (i == 0) {
                        // Adds 1 to postion_ as the choice labels do, so index 0 gives "1(1)".
                        question_ask_view += MidHtmlTools.getErrorAskQuestionHtml(bean, postion_ + 1 + "(" + (i + 1) + ")");
                    } else {
                        question_ask_view += MidHtmlTools.getErrorAskQuestionHtml(bean, "(" + (i + 1) + ")");
                    }
                } else {
                    question_ask_view += MidHtmlTools.getErrorAskQuestionHtml(bean, "(" + (i + 1) + ")");
                }
            } else {
                isOne = true;
                if (ispub) {
                    question_ask_view += MidHtmlTools.getErrorAskQuestionHtml(bean, "");
                } else {
                    question_ask_view += MidHtmlTools.getErrorAskQuestionHtml(bean, AppriseQuesBean.getQuestion_no() + "题");
                }
            }
        }
        question_div += question_ask_view;
        String step_div = addStepView(isOne);
        String html_content = "<div class=\"show\">\n" +
                question_div +
                step_div +
                "</div>\n";
        return html_content;
    }

    /**
     * A single ask gets getApprise, several asks get getPubAppriseHtml; both use the whole
     * question bean.
     */
    public String addStepView(boolean isOne) {
        String step_view = "";
        if (isOne) {
            step_view = MidHtmlTools.getApprise(AppriseQuesBean);
        } else {
            step_view = MidHtmlTools.getPubAppriseHtml(AppriseQuesBean);
        }
        return step_view;
    }

    class JSInterface {
        @JavascriptInterface
        public void jump_next(String id_) {
            String name = "";
            String id = "";
            String ispub = "";
            // Expects "id_ispub_name"; the parts are taken by position, so none of them may itself
            // contain an underscore.
            String idStr[] = id_.split("_");
            if (idStr.length != 0) {
                id = idStr[0];
                ispub = idStr[1];
                name = idStr[2];
            }
            Intent intent = new Intent();
            intent.setClass(mmWorkErrorActivity, MMWorkAppriseStepActivity.class);
            // "true" sends the question-level steps. Otherwise the ask whose ask_id matches the
            // first part supplies the steps and answer.
            if (ispub.equals("true")) {
                intent.putExtra("bean", (Serializable) AppriseQuesBean.getQuestion_steps());
            } else {
                List<WorkBookAppriseStepBean> list = null;
                AnswerMid answerMid = null;
                // The last matching ask wins; with no match both extras are null.
                for (int i = 0; i < AppriseQuesBean.getAsk_list().size(); i++) {
                    WorkBookAppriseAskBean bean = AppriseQuesBean.getAsk_list().get(i);
                    if (id.equals(bean.getAsk_id())) {
                        list = bean.getSteps();
                        answerMid = bean.getAnswer();
                    }
                }
                intent.putExtra("bean", (Serializable) list);
                intent.putExtra("answer", answerMid);
            }
            intent.putExtra("name", name);
            // The step screen's is_open value comes from the activity's errorDataMid, not from a
            // field on the activity itself.
            intent.putExtra("is_open", mmWorkErrorActivity.errorDataMid.getIs_open());
            startActivity(intent);
        }
    }
}
