/*
 * Shows one wrong-answer question in a WebView and plays its explanation video when the page asks.
 * onCreate reads the ErrorQuestion from the arguments and finds its place in the host
 * SpecialErrorActivity's errorQuestion_list. onCreateView then builds the page with getHtml, which
 * picks choice or ask rendering from the display type and numbers the items from that place. Page
 * script calls back through JSInterface.click_position, which checks the activity's is_open flag
 * before starting the full-screen player. The host must be a SpecialErrorActivity, since onCreate
 * casts to it.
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
import com.sybelia.student.math.activity.SpecialErrorActivity;
import com.sybelia.student.math.bean.Ask;
import com.sybelia.student.math.bean.accessError.ErrorQuestion;
import com.sybelia.student.math.webtools.JavaScriptTools;
import com.sybelia.student.math.webtools.PrimErrorHtml;
import com.sybelia.student.util.AllScreenPlayVideoActivity;
import com.sybelia.student.util.GlobalTools;
import com.sybelia.student.util.LogUtil;

import java.util.ArrayList;

public class SpecialErrorFragment extends Fragment{

    private WebView webView = null;
    private LinearLayout web_frag = null;
    /**
     * Base URL for the page, so relative paths in the generated HTML resolve against the app's
     * assets folder.
     */
    private String browserJSUrl = "file:///android_asset/";
    private SpecialErrorActivity specialErrorActivity = null;
    private ErrorQuestion AppriseQuesBean = null;

    /**
     * Zero-based index in the activity list; stays -1 when the question is not found, and since
     * labels add one, -1 shows as "0题".
     */
    private int postion_ = -1;
    private String titleName;
    /**
     * Created on the first video click and reused afterwards; each click overwrites the same three
     * extras before starting the player.
     */
    Intent intent = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the lookup below, which needs AppriseQuesBean filled from the arguments.
        receiveBundle();
        specialErrorActivity = (SpecialErrorActivity) getActivity();
        // indexOf compares by equals against the bean read back from the arguments.
        postion_ = specialErrorActivity.errorQuestion_list.indexOf(AppriseQuesBean);
        // Requires a non-empty errorQuestion_list whose first entry has a non-empty
        // knowledge_list, or get(0) throws.
        titleName = specialErrorActivity.errorQuestion_list.get(0).knowledge_list.get(0).getName();
        LogUtil.showError(WorkTestErrorFm.class, "weizhi" + postion_);
    }

    private void receiveBundle(){
        Bundle bundle  = getArguments();
        if(bundle != null){
            AppriseQuesBean = (ErrorQuestion) bundle.getSerializable("bean");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview,null);
        webView = (WebView) view.findViewById(R.id.webView);
        web_frag = (LinearLayout) view.findViewById(R.id.web_frag);
        webView.requestFocus();
        webView.getSettings().setJavaScriptEnabled(true);
        // From API 19 images load while the page parses; on older versions they are held back and
        // switched on in onPageFinished below, so they load only after the page finishes.
        if (Build.VERSION.SDK_INT >= 19) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            webView.getSettings().setLoadsImagesAutomatically(false);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (!webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
                super.onPageFinished(view, url);
            }
        });

        // Registered before loading so the page's script can reach jsInterface.click_position as
        // soon as it runs.
        webView.addJavascriptInterface(new JSInterface(), "jsInterface");
        webView.loadDataWithBaseURL(browserJSUrl,getHtml(),"text/html","UTF-8",null);
        // Calls getHtml a second time, so the page is rebuilt and saved again for this log line.
        LogUtil.showError(WorkTestErrorFm.class,getHtml()+"页面");
        return view;
    }



    public String getHtml(){

        String option_select = JavaScriptTools.getSelectOptionJS();
        String html_head = PrimErrorHtml.getHtmlHead("","","",option_select);
        String html_bottom = PrimErrorHtml.getHtmlBottom();
        String html_content = "";
        int type = -1;
        // Display type "1" maps to choice rendering, "2" and "3" to ask rendering; any other value
        // leaves type at -1 and the content empty, and a null display type throws here.
        switch (AppriseQuesBean.getDisplay_type()) {
            case "1":
                type = 0;
                break;
            case "2":
                type = 1;
                break;
            case "3":
                type = 2;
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
        }
        // Page order is head, question content, the apprise script, then the closing part.
        String html= html_head + html_content  +  PrimErrorHtml.getOneAskAppriseJs() + html_bottom;
        LogUtil.showError(WorkTestErrorFm.class, "组拼html===" + html);
        LogUtil.saveHtml(html,"html2");
        return html;
    }


    private String getOneSelectQuestionHtml(Ask ask,String num){
        return PrimErrorHtml.getErrorOneSelectQuestionHtml(ask,num);
    }

    private String getChoiceQuestionHtml() {
        String html = "";
        String img_url = "";
        String choiceText = "";
        // Without a question object both stem strings stay empty, which counts as having no stem.
        if (AppriseQuesBean.getQuestion() != null ) {
            choiceText = AppriseQuesBean.getQuestion().getContent();
            img_url = AppriseQuesBean.getQuestion().getImages().getUrl();
        }
        boolean has_pub = true;
        // Content and image URL must be non-null, as equals is called on them; a stem exists when
        // either is non-empty and then gets its own title labelled with the question number.
        if (choiceText.equals("") && img_url.equals("")) {
            // 题干为空
            has_pub = false;
        } else {
            html = PrimErrorHtml.getQuestionTitleHtml(choiceText, img_url, ((postion_+1) + "题"));
        }

        ArrayList<Ask> ask_list = AppriseQuesBean.getAsk_list();
        String num;
        for (int i = 0; i < ask_list.size(); i++) {
            Ask ask = ask_list.get(i);

            // Traced with postion_ = 2 and three asks: without a stem the labels are "3、(1)",
            // "(2)", "(3)"; with a stem they are "(1)", "(2)", "(3)" under a "3题" title. A single
            // ask gets "" after a stem and "3题" without one.
            if (ask_list.size() > 1) {
                if (!has_pub) {
                    if (i == 0) {
                        num = ((postion_+1) + "、(" + (i + 1) + ")");
                    } else {
                        num = ("(" + (i + 1) + ")");
                    }
                } else {
                    num = ("(" + (i + 1) + ")");
                }
            } else {
                if (has_pub) {
                    num = ("");
                } else {
                    num = ((postion_+1) + "题");
                }
            }
            html += getOneSelectQuestionHtml(ask, num);
        }
        // One video block for the whole question follows all asks, inside the same show div.
        return "<div class=\"show\">\n" +
                html +

                PrimErrorHtml.getVideo(AppriseQuesBean) + "</div>\n";
    }

    /**
     * Same stem and label rules as getChoiceQuestionHtml, except the first label without a stem
     * has no "、", e.g. "3(1)", and each ask is rendered by getErrorAskQuestionHtml.
     */
    private String getAskQuestionHtml() {
        String html = "";
        String question_title = "";
        String img_url = "";
        if (AppriseQuesBean.getQuestion() != null ) {
            question_title = AppriseQuesBean.getQuestion().getContent();
            img_url = AppriseQuesBean.getQuestion().getImages().getUrl();
        }
        boolean has_pub = true;
        String num;
        if (question_title.equals("") && img_url.equals("")) {
            has_pub = false;
        } else {
            html = PrimErrorHtml.getQuestionTitleHtml(question_title, img_url, ((postion_+1) + "题"));
        }
        ArrayList<Ask> ask_list = AppriseQuesBean.getAsk_list();
        for (int i = 0; i < ask_list.size(); i++) {
            Ask ask = AppriseQuesBean.getAsk_list().get(i);
            if (ask_list.size() > 1) {
                if (!has_pub) {
                    if (i == 0) {
                        num = ((postion_ + 1) + "(" + (i + 1) + ")");
                    } else {
                        num = ("(" + (i + 1) + ")");
                    }
                } else {
                    num = ("(" + (i + 1) + ")");
                }
            } else {
                if (has_pub) {
                    num = ("");
                } else {
                    num = ((postion_+1) + "题");
                }
            }
            html += PrimErrorHtml.getErrorAskQuestionHtml(ask, num);
        }

        return "<div class=\"show\">\n" +
                html +

                PrimErrorHtml.getVideo(AppriseQuesBean) + "</div>\n";
    }

    /**
     * Object exposed to page script under the name jsInterface.
     */
    class JSInterface {

        /**
         * Runs on the WebView's JavaScript bridge thread, not the UI thread. The argument is split
         * at the first "_": the part before it becomes the name and the rest the URL. Without an
         * "_" both stay empty.
         */
        @JavascriptInterface
        public void click_position(String url) {
            String name = "";
            String url_str = "";
            // url is "name_videoUrl"
            String[] splStr = url.split("_", 2);
            if (splStr.length > 1) {
                name = splStr[0];
                url_str = splStr[1];
            }
            LogUtil.showError(WorkTestErrorFm.class, "id---" + url);
            // A "0" open flag on the activity shows the open dialog instead of playing, even when
            // a URL is present.
            if("0".equals(specialErrorActivity.is_open)){
                GlobalTools.show_open_dialog(specialErrorActivity);
            }else if(TextUtils.isEmpty(url_str)){
                GlobalTools.setTaost("暂无此视频", specialErrorActivity);
            }else {
                // Because the split keeps at most two parts, "a_b_c" gives name "a" and URL "b_c";
                // both go to the player with length 0.
                Bundle b = new Bundle();
                b.putInt("length", 0);
                b.putString("url", url_str);
                b.putString("name", name);
                if(intent==null){
                    intent = new Intent();
                }
                intent.putExtras(b);
                intent.setClass(specialErrorActivity, AllScreenPlayVideoActivity.class);
                startActivity(intent);
            }
        }
    }
}
