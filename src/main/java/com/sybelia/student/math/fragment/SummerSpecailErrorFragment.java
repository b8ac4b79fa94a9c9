/*
 * Renders one summer-special error question as an HTML page in a WebView and lets the page open a
 * full-screen video. onCreate reads the question from the "bean" argument and finds its position
 * in the hosting SummerSpecialErrorActivity's errorQuestion_list. onCreateView loads the page
 * built by getHtml, which chooses the choice or ask builder by display type and wraps the result
 * in the PrimErrorHtml head, script and bottom. The page calls back through JSInterface, whose
 * click_position either shows the activity's open dialog or starts AllScreenPlayVideoActivity.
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
import com.sybelia.student.math.activity.SummerSpecialErrorActivity;
import com.sybelia.student.math.bean.Ask;
import com.sybelia.student.math.bean.summer.SummerErrorQuestion;
import com.sybelia.student.math.webtools.JavaScriptTools;
import com.sybelia.student.math.webtools.PrimErrorHtml;
import com.sybelia.student.util.AllScreenPlayVideoActivity;
import com.sybelia.student.util.GlobalTools;
import com.sybelia.student.util.LogUtil;

import java.util.ArrayList;

public class SummerSpecailErrorFragment extends Fragment{
    private WebView webView = null;
    private LinearLayout web_frag = null;
    private String browserJSUrl = "file:///android_asset/";
    private SummerSpecialErrorActivity specialErrorActivity = null;
    private SummerErrorQuestion AppriseQuesBean = null;
    /**
     * Zero-based index of the question in the activity's list, used for the visible "N题" labels;
     * it stays -1 until onCreate and is also -1 if the bean is not in the list, which gives the
     * label "0题".
     */
    private int postion_ = -1;
    private String titleName;
    Intent intent = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the indexOf below, because the lookup uses the bean that receiveBundle
        // sets.
        receiveBundle();
        // The host must be a SummerSpecialErrorActivity; any other activity makes this cast throw
        // ClassCastException.
        specialErrorActivity  = (SummerSpecialErrorActivity) getActivity();

        postion_ = specialErrorActivity.errorQuestion_list.indexOf(AppriseQuesBean);
        // Needs at least one question with at least one knowledge entry; an empty list at either
        // level throws IndexOutOfBoundsException.
        titleName = specialErrorActivity.errorQuestion_list.get(0).knowledge_list.get(0).getName();
        LogUtil.showError(WorkTestErrorFm.class,"weizhi"+postion_);
    }

    private void receiveBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            AppriseQuesBean = (SummerErrorQuestion) bundle.getSerializable("bean");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview, null);
        webView = (WebView) view.findViewById(R.id.webView);
        web_frag = (LinearLayout) view.findViewById(R.id.web_frag);
        webView.requestFocus();
        webView.getSettings().setJavaScriptEnabled(true);
        // On API 19 and up images load at once; below that, image loading is held back and then
        // switched on in onPageFinished, so the text can show before the images.
        if (Build.VERSION.SDK_INT >= 19) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            webView.getSettings().setLoadsImagesAutomatically(false);
        }
        webView.setWebViewClient(new WebViewClient() {

            // Only has an effect on devices where image loading was turned off above.
            public void onPageFinished(WebView view, String url) {
                if (!webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
                super.onPageFinished(view, url);
            }
        });
        // Page script reaches click_position through the name "jsInterface"; only methods marked
        // @JavascriptInterface are visible to it.
        webView.addJavascriptInterface(new JSInterface(), "jsInterface");
        // The asset base URL lets relative script, style and image paths in the generated HTML
        // resolve against the app's assets.
        webView.loadDataWithBaseURL(browserJSUrl, getHtml(), "text/html", "UTF-8", null);
        LogUtil.showError(WorkTestErrorFm.class,getHtml()+"页面");
        return view;
    }
    /**
     * Display type "1" builds choice markup, while "2" and "3" both build ask markup; any other
     * value leaves the content empty, so the page has only the head, the script and the bottom. A
     * null display type throws NullPointerException from the string switch.
     */
    public String getHtml() {
        int type_index = 0;
        String option_select = JavaScriptTools.getSelectOptionJS();
        String html_head = PrimErrorHtml.getHtmlHead("", "", "", option_select);
        String html_bottom = PrimErrorHtml.getHtmlBottom();
        String html_content = "";
        String display_type = AppriseQuesBean.getDisplay_type();
        switch (display_type) {
            case "1":
                type_index = 0;//选择
                break;
            case "2":
                type_index = 1;
                break;
            case "3":
                type_index = 2;
                break;
            default:
                type_index = -1;
                break;
        }
        switch (type_index) {
            case 0:
                html_content = getChoiceQuestionHtml();

                break;
            case 1:
                html_content = getAskQuestionHtml();
                break;
            case 2:
                html_content = getAskQuestionHtml();
                break;

        }
        String html = html_head  + html_content + PrimErrorHtml.getOneAskAppriseJs() + html_bottom;
        LogUtil.showError(WorkTestErrorFm.class, "组拼html===" + html);
        // Also writes the assembled page to storage under the name "html2" through LogUtil.
        LogUtil.saveHtml(html, "html2");
        return html;

    }
    private String getOneSelectQuestionHtml(Ask ask, String num) {
        return PrimErrorHtml.getErrorOneSelectQuestionHtml(ask, num);
    }
    /**
     * A shared stem is shown only when the question text or image URL is non-empty (has_pub). With
     * postion_ 2 and three asks, a stem is titled "3题" and the asks are "(1)", "(2)", "(3)"; with
     * no stem they are "3、(1)", "(2)", "(3)". A single ask gets "" under a stem and "3题" without
     * one.
     */
    private String getChoiceQuestionHtml() {
        String html = "";
        String choiceText = "";
        String img_url = "";
        if (AppriseQuesBean.getQuestion() != null) {
            choiceText = AppriseQuesBean.getQuestion().getContent();
            // When a question is present, getImages() must not be null, or this line throws.
            img_url = AppriseQuesBean.getQuestion().getImages().getUrl();
        }
        boolean has_pub = false;
        // If getQuestion() is null, both strings stay empty, so no stem title is emitted.
        if (choiceText.equals("") && img_url.equals("")) {
            has_pub = false;
        } else {
            has_pub = true;
            html = PrimErrorHtml.getQuestionTitleHtml(choiceText, img_url, (postion_ + 1) + "题");
        }
        ArrayList<Ask> ask_list = AppriseQuesBean.getAsk_list();
        for (int i = 0; i < ask_list.size(); i++) {
            Ask ask = ask_list.get(i);
            String num = "";
            if (ask_list.size() > 1) {
                if (!has_pub) {
                    if (i == 0) {
                        num = (postion_ + 1) + "、(" + (i + 1) + ")";
                    } else {
                        num = "(" + (i + 1) + ")";
                    }
                } else {
                    num = "(" + (i + 1) + ")";
                }
            } else {
                if (has_pub) {
                    num = "";
                } else {
                    num = (postion_ + 1) + "题";
                }
            }
            html += getOneSelectQuestionHtml(ask, num);
        }
        // Appends the summer video markup for this bean after the asks, inside the "show" div.
        return "<div class=\"show\">\n" + html + PrimErrorHtml.getSummerVideo(AppriseQuesBean) + "</div>\n";
    }
    /**
     * Uses the same numbering as getChoiceQuestionHtml, except that the first label for several
     * asks without a stem has no "、". Each ask is rendered with getErrorAskQuestionHtml.
     */
    private String getAskQuestionHtml() {
        String html = "";
        String question_title = "";
        String img_url = "";
        if (AppriseQuesBean.getQuestion() != null) {
            question_title = AppriseQuesBean.getQuestion().getContent();
            img_url = AppriseQuesBean.getQuestion().getImages().getUrl();
        }
        boolean has_pub = false;
        if (question_title.equals("") && img_url.equals("")) {
            has_pub = false;
        } else {
            has_pub = true;
            html = PrimErrorHtml.getQuestionTitleHtml(question_title, img_url, (postion_ + 1) + "题");
        }
        ArrayList<Ask> ask_list = AppriseQuesBean.getAsk_list();
        for (int i = 0; i < ask_list.size(); i++) {
            Ask ask = AppriseQuesBean.getAsk_list().get(i);
            String num = "";
            if (ask_list.size() > 1) {
                if (!has_pub) {
                    if (i == 0) {
                        // Here the index is used with +1. Index 2 gives "3(1)".
                        num = (postion_ + 1) + "(" + (i + 1) + ")";
                    } else {
                        num = "(" + (i + 1) + ")";
                    }
                } else {
                    num = "(" + (i + 1) + ")";
                }
            } else {
                if (has_pub) {
                    num = "";
                } else {
                    num = postion_ + 1 + "题";
                }
            }
            html += PrimErrorHtml.getErrorAskQuestionHtml(ask, num);
        }
        return "<div class=\"show\">\n" + html + PrimErrorHtml.getSummerVideo(AppriseQuesBean) + "</div>\n";
    }
    class JSInterface {
        @JavascriptInterface
        public void click_position(String url) {
            String name="";
            String url_str="";
            // the value has the form "name_url"
            String[] splStr = url.split("_", 2);
            // The split limit of 2 divides only at the first underscore, so "a_b_c" gives the name
            // "a" and the URL "b_c". A value with no underscore leaves both empty, which leads to
            // the "no video" toast.
            if (splStr.length > 1) {
                name=splStr[0];
                url_str=splStr[1];
            }
            LogUtil.showError(WorkTestErrorFm.class, "id---" + url);
            // An is_open of "0" on the activity blocks playback and shows the open dialog instead.
            if ("0".equals(specialErrorActivity.is_open)) {
                GlobalTools.show_open_dialog(specialErrorActivity);
            }else{
                if (TextUtils.isEmpty(url_str)) {
                    GlobalTools.setTaost("暂无此视频", specialErrorActivity);
                } else {
                    Bundle b = new Bundle();
                    b.putInt("length", 0);
                    b.putString("url",url_str);
                    b.putString("name",name);
                    // The intent is kept in a field and reused; putExtras merges the new bundle,
                    // so each click overwrites url, name and length.
                    if (intent == null) {
                        intent = new Intent();
                    }
                    intent.putExtras(b);
                    intent.setClass(specialErrorActivity, AllScreenPlayVideoActivity.class);
                    startActivity(intent);
                }
            }
        }
    }

}
