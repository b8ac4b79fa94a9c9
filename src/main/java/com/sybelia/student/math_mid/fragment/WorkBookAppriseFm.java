/*
 * Shows one reviewed question as an HTML page in a WebView, and opens the step-by-step solution
 * screen when the page calls back. onCreate reads the serialized question from the fragment
 * arguments and finds its index in the host activity's question list. onCreateView then builds the
 * page with getHtml, which picks the choice or ask layout by display type, and loads it against
 * the asset folder. Both layout builders share one set of stem and ask labelling rules, and both
 * end with addStepView, which picks the per-ask or shared review HTML. The page calls back through
 * the "jsInterface" object, whose jump_next puts the matching steps into an Intent.
 */
package com.sybelia.student.math_mid.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import com.sybelia.student.math_mid.activity.MMWorkAppriaseActivity;
import com.sybelia.student.math_mid.activity.MMWorkAppriseStepActivity;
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
 * 点评页面，用WebView展示题目与点评
 */

public class WorkBookAppriseFm extends Fragment {
    /**
     * Created in onCreateView; the WebViewClient reads its settings again once the page has
     * loaded.
     */
    private WebView webView = null;
    private LinearLayout web_frag = null;
    /**
     * Base URL for loadDataWithBaseURL, so relative script, style and image paths in the generated
     * HTML resolve inside the app's assets.
     */
    private String browserJSUrl = "file:///android_asset/";
    /**
     * Host activity, cast in onCreate, so the fragment must be attached to MMWorkAppriaseActivity;
     * used for the index lookup, as the Intent context and for the is_open flag.
     */
    private MMWorkAppriaseActivity mmWorkAppriaseActivity = null;
    /**
     * Question being shown; it stays null until receiveBundle finds a "bean" argument. getHtml and
     * the builders read it without null checks, so it must be set before onCreateView runs.
     */
    private WorkBookAppriseQuesBean AppriseQuesBean = null;
    /**
     * Stays -1 when no bean arrived or indexOf finds no equal entry. It is printed, plus 1, in the
     * first ask label.
     */
    private int postion_ = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // receiveBundle must come first because the index lookup below needs the bean.
        receiveBundle();
        mmWorkAppriaseActivity = (MMWorkAppriaseActivity) getActivity();
        if (AppriseQuesBean != null) {
            postion_ = mmWorkAppriaseActivity.getmAppriseBean().getQuesBeanList().indexOf(AppriseQuesBean);
        }
    }

    /**
     * Reads the question stored under "bean"; with no arguments the field keeps its null value.
     */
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
        // On KitKat and later, images load at once; on older versions they are held back while the
        // page loads and switched on in onPageFinished below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setLoadsImagesAutomatically(true);  // 打开图片
        } else {
            webView.getSettings().setLoadsImagesAutomatically(false);  // 关闭图片
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Turns image loading back on once the text has rendered; on KitKat and later it
                // is already on, so nothing changes.
                if (!webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
                super.onPageFinished(view, url);
            }
        });
        // Exposes JSInterface to page scripts as "jsInterface"; JavaScript must stay enabled for
        // the page to reach jump_next.
        webView.addJavascriptInterface(new JSInterface(), "jsInterface");
        webView.loadDataWithBaseURL(browserJSUrl, getHtml(), "text/html", "UTF-8", null);
        LogUtil.showError(WorkBookAppriseFm.class, getHtml() + "页面");
        return view;
    }

    /**
     * The page is put together as head (with the option-selection script), body, review script,
     * then bottom. Display type "1" maps to the choice layout, and "2" and "3" both use
     * getAskQuestionHtml. Any other value leaves display_ at -1 and the body empty, so the page
     * holds only head, script and bottom.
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
        LogUtil.showError(WorkBookAppriseFm.class, "组拼html===" + html);
        LogUtil.saveHtml(html, "dddddd");
        return html;
    }

    /***********
     * 选择题单个小问生成html
     **/
    private String getOneSelectQuestionHtml(WorkBookAppriseAskBean bean, String question_tiltle) {
        return MidHtmlTools.getOneSelectQuestionHtml(bean, question_tiltle);
    }

    /**
     * Labelling rules: a shared stem is shown first, titled with question_no plus "题". With
     * several asks, each ask is titled "(n)". Without a shared stem, the first ask also gets
     * postion_ + 1 as a prefix, so position 2 gives "3(1)", "(2)", "(3)". A single ask gets an empty
     * title under a shared stem, and question_no plus "题" otherwise.
     */
    private String getChoiceQuestionHtml() {
        // isOne ends up depending only on the ask count: true for zero or one ask, false for more.
        // It selects the review style in addStepView.
        boolean isOne = true;
        boolean ispub = false; //是否含有公共题干
        String question_div = "";
        String question_title = "";
        String title_img = "";
        // A shared stem needs non-empty content text. The image URL is read only in that case, so
        // an image with no text is not shown as a stem here.
        if ((AppriseQuesBean.getQuestion() != null && AppriseQuesBean.getQuestion().getContent() != null && !"".equals(AppriseQuesBean.getQuestion().getContent()))) {
            question_title = AppriseQuesBean.getQuestion().getContent();
            title_img = AppriseQuesBean.getQuestion().getImages().getUrl();
        } else {
            question_title = "";
        }
        // title_img is filled only together with non-empty content, so this test is true exactly
        // when the content is missing or empty.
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
        // With an empty ask list no ask HTML is added and isOne stays true, so the single-ask
        // review is used.
        for (int i = 0; i < list.size(); i++) {
            WorkBookAppriseAskBean bean = list.get(i);
            if (list.size() > 1) {
                isOne = false;
                if (!ispub) {
                    if (i == 0) {
                        question_ask_view += getOneSelectQuestionHtml(bean, postion_ + 1 + "(" + (i + 1) + ")");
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
                    question_ask_view += getOneSelectQuestionHtml(bean, AppriseQuesBean.getQuestion_no() + "题");
                }
            }
        }

        question_div += question_ask_view;
        // The review block follows the asks inside the same "show" div: the one-ask form when
        // isOne is true, the shared form otherwise.
        String step_div = addStepView(isOne);
        String html_select_content = "<div class=\"show\">\n" +
                question_div +
                step_div +
                "</div>\n";
        return html_select_content;
    }

    //非单选
    private String getAskQuestionHtml() {
        // Applies the same stem test and labelling as getChoiceQuestionHtml, but renders each ask
        // with MidHtmlTools.getAskQuestionHtml; it serves display types "2" and "3". Example: no
        // stem, three asks and postion_ 0 give "1(1)", "(2)", "(3)".
        boolean isOne = true;
        boolean ispub = false; //是否含有公共题干
        String question_div = "";
        String question_title = "";
        String title_img = "";
        if ((AppriseQuesBean.getQuestion() != null && AppriseQuesBean.getQuestion().getContent() != null && !"".equals(AppriseQuesBean.getQuestion().getContent()))) {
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
                        question_ask_view += MidHtmlTools.getAskQuestionHtml(bean, postion_ + 1 + "(" + (i + 1) + ")");
                    } else {
                        question_ask_view += MidHtmlTools.getAskQuestionHtml(bean, "(" + (i + 1) + ")");
                    }
                } else {
                    question_ask_view += MidHtmlTools.getAskQuestionHtml(bean, "(" + (i + 1) + ")");
                }
            } else {
                isOne = true;
                if (ispub) {
                    question_ask_view += MidHtmlTools.getAskQuestionHtml(bean, "");
                } else {
                    question_ask_view += MidHtmlTools.getAskQuestionHtml(bean, AppriseQuesBean.getQuestion_no() + "题");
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
     * Calls MidHtmlTools.getApprise for a single-ask question and getPubAppriseHtml otherwise;
     * both read the whole question bean instead of one ask.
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

    /*********
     * 点击跳转解题过程*/
    class JSInterface {
        // 参数格式：id_ispub_name
        @JavascriptInterface
        public void jump_next(String id_) {
            LogUtil.showError(WorkBookAppriseFm.class, id_ + "=====点击id");
            String name = "";
            String id = "";
            String ispub = "";
            // The three parts are taken by position, so none of them may contain an underscore
            // itself.
            String idStr[] = id_.split("_");
            Intent intent = new Intent();
            intent.setClass(mmWorkAppriaseActivity, MMWorkAppriseStepActivity.class);
            if (idStr.length != 0) {
                id = idStr[0];
                ispub = idStr[1];
                name = idStr[2];
            }
            // A second part of "true" sends the question-level steps. Any other value looks up the
            // ask whose ask_id equals the first part.
            if (ispub.equals("true")) {
                intent.putExtra("bean", (Serializable) AppriseQuesBean.getQuestion_steps());
            } else {
                List<WorkBookAppriseStepBean> list = null;
                AnswerMid answerMid = null;
                // If several asks share the id, the last one wins. If none matches, null steps and
                // a null answer are sent.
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
            // Passes the host activity's is_open flag on to the step screen unchanged.
            intent.putExtra("is_open", mmWorkAppriaseActivity.is_open);
            startActivity(intent);
        }
    }


    /**
     * Posts to the calling thread's looper, so the scroll runs after layout work already queued.
     * It scrolls so that the bottom of inner lines up with the bottom of scroll. Example: inner
     * measured at 1200 and scroll 800 high give scrollTo(0, 400). A shorter inner would give a
     * negative offset, which is clamped to 0.
     */
    public static void scrollToBottom(final View scroll, final View inner) {

        Handler mHandler = new Handler();

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Either view being null turns the call into a no-op.
                if (scroll == null || inner == null) {
                    return;
                }

                int offset = inner.getMeasuredHeight() - scroll.getHeight();

                if (offset < 0) {
                    offset = 0;
                }
                scroll.scrollTo(0, offset);
            }
        });
    }


}
