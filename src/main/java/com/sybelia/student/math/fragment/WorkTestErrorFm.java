/*
 * Shows one wrong-answer question in a WebView and lets the page open a video for it. onCreate
 * reads an ErrorQuestion from the fragment arguments and finds its index in the host
 * PrimErrorActivity's errorQuestion_list. onCreateView builds the whole page with getHtml and
 * loads it. getHtml picks a body builder from the question's display type and wraps the body in
 * PrimErrorHtml's head, script and bottom. Page script calls click_position through the
 * "jsInterface" bridge, and that call starts the full-screen player only when the activity's
 * is_open flag is not "0". The host must be a PrimErrorActivity, since onCreate casts
 * getActivity() to it.
 */
package com.sybelia.student.math.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.sybelia.student.R;
import com.sybelia.student.math.activity.PrimErrorActivity;
import com.sybelia.student.math.bean.Ask;
import com.sybelia.student.math.bean.accessError.ErrorQuestion;
import com.sybelia.student.math.webtools.JavaScriptTools;
import com.sybelia.student.math.webtools.PrimErrorHtml;
import com.sybelia.student.util.AllScreenPlayVideoActivity;
import com.sybelia.student.util.GlobalTools;
import com.sybelia.student.util.LogUtil;

import java.util.ArrayList;


public class WorkTestErrorFm extends Fragment {

    private WebView webView = null;
    private LinearLayout web_frag = null;
    /**
     * Base URL for loadDataWithBaseURL, so relative paths in the generated HTML resolve against
     * the app's bundled assets.
     */
    private String browserJSUrl = "file:///android_asset/";

    private PrimErrorActivity primErrorActivity = null;
    private ErrorQuestion AppriseQuesBean = null;
    private String videonum;

    /**
     * Index of this question in the activity's errorQuestion_list, found by indexOf (equals), or
     * -1 when it is not there.
     */
    private int postion_ = -1;

    /**
     * Created on the first video click and reused after that, so each later click writes the same
     * extra keys into the same Intent.
     */
    Intent intent = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the indexOf below, because it is what sets AppriseQuesBean from the
        // "bean" argument.
        receiveBundle();
        primErrorActivity = (PrimErrorActivity) getActivity();

        postion_ = primErrorActivity.errorQuestion_list.indexOf(AppriseQuesBean);
        LogUtil.showError(WorkTestErrorFm.class,"weizhi"+postion_);
    }

    /**
     * 接收数据
     */
    private void receiveBundle() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            // Stays null when there are no arguments, and getHtml then fails on its first getter
            // call.
            AppriseQuesBean = (ErrorQuestion) bundle.getSerializable("bean");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_webview, null);
        webView = (WebView) view.findViewById(R.id.webView);
        web_frag = (LinearLayout) view.findViewById(R.id.web_frag);

        webView.requestFocus();
        webView.getSettings().setJavaScriptEnabled(true);
        // From API 19 images load at once; on older versions they are held back until
        // onPageFinished switches loading on.
        if (Build.VERSION.SDK_INT >= 19){
            webView.getSettings().setLoadsImagesAutomatically(true);
        }else {
            webView.getSettings().setLoadsImagesAutomatically(false);
        }

        //页面加载完成后再开启图片自动加载
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The check makes this a no-op on API 19 and later, where the setting is already
                // true.
                if(!webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
                super.onPageFinished(view, url);
            }
        });

        //向页面添加一个JavascriptInterface类，这里jsInterface为别名。然后就可以在HTML文件中通过别名调用JSInterface类中的方法。
        webView.addJavascriptInterface(new JSInterface(), "jsInterface");

        webView.loadDataWithBaseURL(browserJSUrl, getHtml(), "text/html", "UTF-8", null);
        // Calling getHtml again here rebuilds the page, so its logging and saveHtml run twice for
        // each view creation.
        LogUtil.showError(WorkTestErrorFm.class, getHtml() + "页面");
        return view;
    }


    /**
     * 获取每一页的HTML
     */
    public String getHtml() {
        int display_types = -1;
        String title = "", is_show_answer = "", correct_rate = "";
        String html_head = "", html_bottom = "", html_content = "";
        String js = JavaScriptTools.getSelectOptionJS();
        html_head = PrimErrorHtml.getHtmlHead(title, is_show_answer, correct_rate, js);
        html_bottom = PrimErrorHtml.getHtmlBottom();

        // Maps "1" to the choice builder, and "2" or "3" to the non-choice builder. Any other
        // value leaves display_types at -1 and html_content empty, giving a page with only head,
        // script and bottom. A null value throws, because switch on a String dereferences it.
        String display_type = AppriseQuesBean.getDisplay_type();
        switch (display_type){
            case "1":
                display_types = 0;
                break;
            case "2":
                display_types = 1;
                break;
            case "3":
                display_types = 2;
                break;
        }
        switch (display_types){
            case 0://选择题
                html_content = getChoiceQuestionHtml();
                break;
            case 1:
                html_content = getAskQuestionHtml();
                break;
            case 2:
                html_content = getAskQuestionHtml();
                break;
        }

        String html;

        // The order is head, body, then the appraisal script, then the bottom, so the script comes
        // after the elements it works on.
        html = html_head + html_content+ PrimErrorHtml.getOneAskAppriseJs()+ html_bottom;
        LogUtil.showError(WorkTestErrorFm.class, "组拼html===" + html);
        LogUtil.saveHtml(html, "html2");
        return html;
    }


    /**
     * 单个选择题--为每页添加样式
     */
    private String getOneSelectQuestionHtml(Ask ask, String question_no) {
        String html_one = PrimErrorHtml.getErrorOneSelectQuestionHtml(ask, question_no);
        videonum = question_no;
        return html_one;
    }

    /**
     * 获取试题的html
     */
    private String getChoiceQuestionHtml() {
        String html_one = "";
        String img_name = "";

        String question_title = "";
        // With no question, the title and image stay "" and no title block is made. When a
        // question exists, its content and image URL must be non-null, because equals is called on
        // them next.
        if (AppriseQuesBean.getQuestion() != null) {
            question_title = AppriseQuesBean.getQuestion().getContent();
            img_name = AppriseQuesBean.getQuestion().getImages().getUrl();
        }
        boolean have_q_title = false;

        if (question_title.equals("") && img_name.equals("")) {
            have_q_title = false;
        } else {
            html_one = PrimErrorHtml.getQuestionTitleHtml(question_title, img_name, AppriseQuesBean.getQuestion_no() + "题");
            have_q_title = true;
        }

        String question_num = "";
        ArrayList<Ask> ask_list = AppriseQuesBean.getAsk_list();
        // Worked example for question_no "5" with three asks and no title: the labels are "5、(1)",
        // "(2)", "(3)". With a title they are "(1)", "(2)", "(3)". A single ask is labelled ""
        // under a title and "5题" without one. An empty list yields only the title and the video
        // block.
        for (int i = 0; i < ask_list.size(); i++) {
            Ask ask = ask_list.get(i);
            if (ask_list.size() > 1) {
                if (!have_q_title) {
                    if (i == 0) {
                        question_num = AppriseQuesBean.getQuestion_no() + "、(" + (i + 1) + ")";
                    } else {
                        question_num = "(" + (i + 1) + ")";
                    }
                } else {
                    question_num = "(" + (i + 1) + ")";
                }
            } else {
                if (have_q_title) {
                    question_num = "";
                } else {
                    question_num = AppriseQuesBean.getQuestion_no() + "题";
                }
            }
            html_one += getOneSelectQuestionHtml(ask, question_num);
        }

        // The video block is built from the whole question, not from each ask, so it appears once
        // after all the asks.
        return "<div class=\"show\">\n" + html_one+ PrimErrorHtml.getVideo(AppriseQuesBean)+ "</div>\n";
    }

    /**
     * 获取非选择题的html
     */
    private String getAskQuestionHtml() {
        String html_one = "";
        String img_name = "";

        String question_title = "";
        if (AppriseQuesBean.getQuestion() != null) {
            question_title = AppriseQuesBean.getQuestion().getContent();
            img_name = AppriseQuesBean.getQuestion().getImages().getUrl();
        }
        boolean have_q_title = false;

        if (question_title.equals("") && img_name.equals("")) {
            have_q_title = false;
        } else {
            html_one = PrimErrorHtml.getQuestionTitleHtml(question_title, img_name, AppriseQuesBean.getQuestion_no() + "题");
            have_q_title = true;
        }

        String question_num = "";
        ArrayList<Ask> ask_list = AppriseQuesBean.getAsk_list();
        for (int i = 0; i < ask_list.size(); i++) {
            Ask ask = AppriseQuesBean.getAsk_list().get(i);

            if (ask_list.size() > 1) {
                if (!have_q_title) {
                    if (i == 0) {
                        // Same labelling as the choice builder, except the first label has no "、"
                        // separator, e.g. "5(1)".
                        question_num = AppriseQuesBean.getQuestion_no() + "(" + (i + 1) + ")";
                    } else {
                        question_num = "(" + (i + 1) + ")";
                    }
                } else {
                    question_num = "(" + (i + 1) + ")";
                }
            } else {
                if (have_q_title) {
                    question_num = "";
                } else {
                    question_num = AppriseQuesBean.getQuestion_no() + "题";
                }

            }
            html_one += PrimErrorHtml.getErrorAskQuestionHtml(ask, question_num);

        }

        // Uses the same "show" wrapper and video block as the choice page; only the per-ask HTML
        // comes from getErrorAskQuestionHtml.
        return "<div class=\"show\">\n" + html_one + PrimErrorHtml.getVideo(AppriseQuesBean)+"</div>\n";
    }




    /**
     * WebView calls these methods on its own bridge thread, not the main thread.
     */
    class JSInterface {
        @JavascriptInterface
        public void click_position(String human_weizhi) {


            String url_ = "";
            String name_ = "";
            // The expected input is name_url. Example: "intro_a.mp4" gives the name "intro" and
            // the url "a.mp4". A later "_" stays in the url, and input with no "_"
            // leaves both values "". The input must be non-null because split runs before the
            // emptiness check.
            String[] splStr = human_weizhi.split("_", 2);
            // 格式为 名称_地址
            if (splStr.length > 1) {
                name_ = splStr[0];
                url_ = splStr[1];
            }

            LogUtil.showError(WorkTestErrorFm.class, "id---" + human_weizhi);

            // The is_open check comes first, so when it is "0" the open dialog is shown even for a
            // valid video string.
            if ("0".equals(primErrorActivity.is_open)) {
                GlobalTools.show_open_dialog(primErrorActivity);
            } else {
                if (TextUtils.isEmpty(url_)) {
                    GlobalTools.setTaost("暂无此视频", primErrorActivity);
                } else {
                    Bundle bundle = new Bundle();
                    // The player receives "length" 0 together with the name and url split from the
                    // page's string.
                    bundle.putInt("length", 0);
                    bundle.putString("url", url_);
                    bundle.putString("name", name_);
                    if (intent==null){
                        intent=new Intent();
                    }
                    intent.putExtras(bundle);
                    intent.setClass(primErrorActivity, AllScreenPlayVideoActivity.class);
                    startActivity(intent);
                }

            }


        }



    }
}
