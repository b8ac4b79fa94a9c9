/*
 * Shows one question from the host activity's error list as a generated HTML page, and lets the
 * page open its solution steps. onCreate takes the question bean from the fragment arguments and
 * finds its index in MidSpecialErrorActivity's errorQuestion_list. onCreateView configures the
 * WebView, registers JSInterface as jsInterface and loads the page built by getHtml, which picks a
 * choice or ask layout by display type. When page script calls jump_next, the matching steps go to
 * MMWorkAppriseStepActivity. The "bean" argument must be set before onCreate, because getHtml
 * reads it without a null check.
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
import com.sybelia.student.math.fragment.WorkTestErrorFm;
import com.sybelia.student.math.webtools.JavaScriptTools;
import com.sybelia.student.math_mid.activity.MMWorkAppriseStepActivity;
import com.sybelia.student.math_mid.activity.MidSpecialErrorActivity;
import com.sybelia.student.math_mid.bean.AnswerMid;
import com.sybelia.student.math_mid.bean.WorkBookAppriseAskBean;
import com.sybelia.student.math_mid.bean.WorkBookAppriseQuesBean;
import com.sybelia.student.math_mid.bean.WorkBookAppriseStepBean;
import com.sybelia.student.math_mid.webtools.MidHtmlTools;
import com.sybelia.student.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MMSpecialErrorFragment extends Fragment {

    private WebView webView = null;
    private LinearLayout web_frag = null;
    private String browserJSUrl = "file:///android_asset/";

    private MidSpecialErrorActivity specialErrorActivity = null;

    private WorkBookAppriseQuesBean AppriseQuesBean = null;

    private int postion_ = -1;
    Intent intent = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        receiveBundle();
        // The host must be a MidSpecialErrorActivity, or this cast throws; JSInterface also uses
        // this reference as the Intent context and to read errorData.
        specialErrorActivity = (MidSpecialErrorActivity) getActivity();
        // indexOf matches by equals, so postion_ is -1 when no equal bean is in the list.
        postion_ = specialErrorActivity.errorQuestion_list.indexOf(AppriseQuesBean);
        LogUtil.showError(WorkTestErrorFm.class, "weizhi" + postion_);
    }

    private void receiveBundle(){
        Bundle bundle = getArguments();
        if(bundle != null){
            // Left null when the fragment was created without arguments.
            AppriseQuesBean = (WorkBookAppriseQuesBean) bundle.getSerializable("bean");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview, null);
        webView = (WebView) view.findViewById(R.id.webView);
        web_frag = (LinearLayout) view.findViewById(R.id.web_frag);
        webView.requestFocus();
        webView.getSettings().setJavaScriptEnabled(true);

//        4.4 以下先不加载图片，页面加载完后再加载
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            webView.getSettings().setLoadsImagesAutomatically(false);
        }

        // Turns image loading back on once the page has finished; this only changes anything on
        // pre-KitKat devices, where loading was switched off above.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {// 页面加载完的时候调用

                if (!webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
                super.onPageFinished(view, url);
            }
        });
        // The interface is added before loadDataWithBaseURL because a WebView exposes it only to
        // pages loaded after it is registered.
        webView.addJavascriptInterface(new JSInterface(), "jsInterface");
        webView.loadDataWithBaseURL(browserJSUrl, getHtml(), "text/html", "UTF-8", null);

        return view;
    }

    public String getHtml() {
        // The option-select script is handed to the head so it is part of the page; the other
        // three head arguments are empty.
        String option_select = JavaScriptTools.getSelectOptionJS();
        String html_head = MidHtmlTools.getHtmlHead("", "", "", option_select);
        String html_bottom = MidHtmlTools.getHtmlBottom();
        String html_content = "";

        // display_type "1" selects the choice layout and "2" or "3" the ask layout. Any other
        // value leaves the content empty, so the page holds only the head, scripts and bottom. A
        // null display_type throws from the String switch.
        int type = -1;
        String display_type = AppriseQuesBean.getDisplay_type();
        switch (display_type) {
            case "1":
                type = 0;
                break;
            case "2":
                type = 1;
                break;
            case "3":
                type = 2;
                break;
            default:
                break;
        }
        switch (type) {
            case 0:
                html_content = getChoiceQuestionHtml();
                break;
            case 1:
                html_content = getAskQuestionHtml();
                break;
            case 2:
                html_content = getAskQuestionHtml();
                break;
            default:
                break;
        }

        String html = html_head + html_content + MidHtmlTools.getOneAskAppriseJs() + html_bottom;
        LogUtil.saveHtml(html, "html2");
        return html;
    }

    private String getOneSelectQuestionHtml(WorkBookAppriseAskBean ask, String num) {
        return MidHtmlTools.getErrorOneSelectQuestionHtml(ask, num);
    }

    /**
     * Builds the choice-layout body inside a show div: an optional title block, one entry per ask,
     * then addStepView. last_tag ends true when there are zero or one asks, which picks the
     * per-question apprise; with more asks it picks the shared one.
     */
    private String getChoiceQuestionHtml() {
        boolean last_tag = true;
        StringBuilder html = new StringBuilder();
        String choiceText = "", img_url = "", num = "";
        boolean has_pub = false;
        html.append("<div class=\"show\">\n");
        if (AppriseQuesBean.getQuestion() != null) {
            choiceText = AppriseQuesBean.getQuestion().getContent();
            img_url = AppriseQuesBean.getQuestion().getImages().getUrl();
        }
        // The title block is written when either the text or the image URL is non-empty; has_pub
        // then records that the question number already appears in it.
        if (!(choiceText.equals("") && img_url.equals(""))) {
            html.append(MidHtmlTools.getQuestionTitleHtml(choiceText, img_url, AppriseQuesBean.getQuestion_no() + "题"));
            has_pub = true;
        }
        ArrayList<WorkBookAppriseAskBean> ask_list = AppriseQuesBean.getAsk_list();
        for (int i = 0; i < ask_list.size(); i++) {
            WorkBookAppriseAskBean ask = ask_list.get(i);
            // Example with question_no 5 and no title: three asks are labelled "5、(1)", "(2)",
            // "(3)"; with a title they become "(1)", "(2)", "(3)". A single ask is labelled "5题"
            // without a title and gets an empty label with one.
            if (ask_list.size() > 1) {
                last_tag = false;
                if (!has_pub) {
                    if (i == 0) {
                        num = AppriseQuesBean.getQuestion_no() + "、(" + (i + 1) + ")";
                    } else {
                        num = "(" + (i + 1) + ")";
                    }
                } else {
                    num = "(" + (i + 1) + ")";
                }
            } else {
                last_tag = true;
                if (!has_pub) {
                    num = AppriseQuesBean.getQuestion_no() + "题";
                } else {
                    num = "";
                }
            }
            html.append(getOneSelectQuestionHtml(ask, num));
        }
        html.append(addStepView(last_tag)).append("</div>\n");
        return html.toString();
    }

    /**
     * Same structure and last_tag rule as getChoiceQuestionHtml, but each ask is rendered by
     * getErrorAskQuestionHtml, and the first label of several asks has no "、": "5(1)".
     */
    private String getAskQuestionHtml() {
        boolean last_tag = true;
        StringBuilder html = new StringBuilder();
        String question_title = "", img_url = "", num;
        if (AppriseQuesBean.getQuestion() != null) {
            question_title = AppriseQuesBean.getQuestion().getContent();
            img_url = AppriseQuesBean.getQuestion().getImages().getUrl();
        }
        boolean has_pub = false;
        html.append("<div class=\"show\">\n");
        if (!(question_title.equals("") && img_url.equals(""))) {
            html.append(MidHtmlTools.getQuestionTitleHtml(question_title, img_url, AppriseQuesBean.getQuestion_no() + "题"));
            has_pub = true;
        }
        ArrayList<WorkBookAppriseAskBean> ask_list = AppriseQuesBean.getAsk_list();
        for (int i = 0; i < ask_list.size(); i++) {
            WorkBookAppriseAskBean ask = AppriseQuesBean.getAsk_list().get(i);

            if (ask_list.size() > 1) {
                last_tag = false;
                if (!has_pub) {
                    if (i == 0) {
                        num = AppriseQuesBean.getQuestion_no() + "(" + (i + 1) + ")";
                    } else {
                        num = "(" + (i + 1) + ")";
                    }
                } else {
                    num = "(" + (i + 1) + ")";
                }
            } else {
                last_tag = true;
                if (!has_pub) {
                    num = AppriseQuesBean.getQuestion_no() + "题";
                } else {
                    num = "";
                }
            }
            html.append(MidHtmlTools.getErrorAskQuestionHtml(ask, num));
        }
        html.append(addStepView(last_tag)).append("</div>\n");
        return html.toString();
    }

    /**
     * isOne true selects the per-question apprise; false selects the shared one.
     */
    public String addStepView(boolean isOne) {
        StringBuffer html = new StringBuffer();
        if (isOne) {
            html.append(MidHtmlTools.getApprise(AppriseQuesBean));
        } else {
            html.append(MidHtmlTools.getPubAppriseHtml(AppriseQuesBean));
        }
        return html.toString();
    }

    class JSInterface {
        @JavascriptInterface
        public void jump_next(String idStr) {
             String name = "";
             String id = "";
             String ispub = "";
            String[] splStr = idStr.split("_");
            if (splStr.length != 0) {
                id = splStr[0];
                ispub = splStr[1];
                name = splStr[2];
            }
            Intent intent = new Intent();
            intent.setClass(specialErrorActivity, MMWorkAppriseStepActivity.class);
            // ispub "true" sends the question-level steps. Otherwise the ask whose id equals id
            // supplies its steps and answer; if none matches, both extras are null, and if several
            // match, the last one wins.
            if (ispub.equals("true")) {
                intent.putExtra("bean", (Serializable) AppriseQuesBean.getQuestion_steps());
            } else {
                List<WorkBookAppriseStepBean> stepBeans = null;
                AnswerMid answer = null;
                for (int i = 0; i < AppriseQuesBean.getAsk_list().size(); i++) {
                    WorkBookAppriseAskBean askBean = AppriseQuesBean.getAsk_list().get(i);
                    if (id.equals(askBean.getAsk_id())) {
                        stepBeans = askBean.getSteps();
                        answer = askBean.getAnswer();
                    }
                }
                intent.putExtra("bean", (Serializable) stepBeans);
                intent.putExtra("answer", answer);
            }
            intent.putExtra("name", name);
            // is_open is read from the activity's errorData when the click happens and forwarded
            // together with the name.
            intent.putExtra("is_open", specialErrorActivity.errorData.getIs_open());
            startActivity(intent);
        }
    }


}
