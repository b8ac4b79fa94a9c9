/*
 * Shows one test question in a WebView and records the answers the page reports back. newInstance
 * stores the Quiz in the arguments; onCreate reads it back and finds its index in the host
 * SpecialTestActivity's question list, which getWebHtml uses to number the stem and asks. Page
 * script calls JSInterface: check_result flags an ask to show its result, and jump_question,
 * through the activity's static handler, stores the judgement on the ask and the quiz and calls
 * setShowPager with this quiz's index once every ask is judged. Ask and quiz objects are changed
 * in place, so mQuiz carries the answers.
 */
package com.sybelia.student.math.fragment;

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
import com.sybelia.student.math.activity.SpecialTestActivity;
import com.sybelia.student.math.bean.Ask;
import com.sybelia.student.math.bean.Quiz;
import com.sybelia.student.math.webtools.JavaScriptTools;
import com.sybelia.student.math.webtools.PrimTestHtmlTools;
import com.sybelia.student.util.LogUtil;

import java.util.ArrayList;

public class SpecialWebFragment  extends Fragment {
    private WebView webView = null;
    private LinearLayout web_frag = null;
    private String browserJSUrl = "file:///android_asset/";
    private SpecialTestActivity specialTestActivity = null;
    private Quiz mQuiz = null;
    /**
     * Stays -1 when no quiz arrived or it is not in the activity list, which makes the labels read
     * "0题".
     */
    private int postion_ = -1;

    /**
     * Use this instead of the constructor so the quiz sits in the arguments under "bean", the key
     * receiveBundle reads.
     */
    public static SpecialWebFragment newInstance(Quiz quiz) {
        SpecialWebFragment wvf = new SpecialWebFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", quiz);
        wvf.setArguments(bundle);
        return wvf;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        receiveBundle();
        specialTestActivity = (SpecialTestActivity) getActivity();
        // Without a quiz only the index lookup is skipped; getWebHtml still dereferences mQuiz, so
        // a quiz is required to build the view.
        if (mQuiz != null)
            postion_ = specialTestActivity.mQuizBean.getQuestion_list()
                    .indexOf(mQuiz);
    }

    private void receiveBundle(){
        Bundle bundle  = getArguments();
        if(bundle != null){
            mQuiz = (Quiz) bundle.getSerializable("bean");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview,null);
        webView = (WebView) view.findViewById(R.id.webView);
        web_frag = (LinearLayout) view.findViewById(R.id.web_frag);
        webView.requestFocus();
        webView.getSettings().setJavaScriptEnabled(true);
        // Images are deferred before API 19 and switched on once the page finishes, in
        // onPageFinished below.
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

        // Registered before loading so check_result and jump_question are reachable from the
        // page's script.
        webView.addJavascriptInterface(new JSInterface(), "jsInterface");
        webView.loadDataWithBaseURL(browserJSUrl,getWebHtml(),"text/html","UTF-8",null);
        return view;
    }



    public String getWebHtml(){
        String option_select = JavaScriptTools.getSelectOptionJS();
        String html_head = PrimTestHtmlTools.getHtmlHead("","","",option_select);
        String html_bottom = PrimTestHtmlTools.getHtmlBottom();
        String html_content = "";
        int type = -1;
        // Display type "1" renders choice HTML, "2" and "3" ask HTML; other values leave the
        // content empty, and a null display type throws here.
        switch (mQuiz.getDisplay_type()) {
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
        String html ;
        // Only type "1" gets getDoWorkJs; every other type, unknown ones included, gets
        // getDoWorkJs2.
        if(mQuiz.getDisplay_type().equals("1")){
            html = html_head + html_content + PrimTestHtmlTools.getDoWorkJs() + html_bottom;
        }else{
            html = html_head + html_content + PrimTestHtmlTools.getDoWorkJs2() + html_bottom;
        }

        LogUtil.showError(WebViewFragment.class, "组拼html===" + html);
        LogUtil.saveHtml(html,"aaaaa");
        return html;
    }

    private String getChoiceQuestionHtml() {
        String html = "";
        String img_url = "";
        String choiceText = "";
        if (mQuiz.getQuestion() != null) {
            choiceText = mQuiz.getQuestion().getContent();
            img_url = mQuiz.getQuestion().getImages().getUrl();
        }
        boolean has_pub = true;
        // Content and image URL must be non-null, as equals is called on them; a stem exists when
        // either is non-empty.
        if (choiceText.equals("") && img_url.equals("")) {
            // 题干为空
            has_pub = false;
        } else {
            html = PrimTestHtmlTools.getQuestionTitleHtml(choiceText, img_url,
                    ((postion_ + 1) + "题"));
        }
        ArrayList<Ask> ask_list = mQuiz.getAsk_list();
        String num;
        for (int i = 0; i < ask_list.size(); i++) {
            Ask ask = ask_list.get(i);
            // Traced with postion_ = 4 and two asks: no stem gives "5、(1)", "(2)"; a stem gives
            // "(1)", "(2)" under a "5题" title. A lone ask gets "" with a stem and "5题" without.
            if (ask_list.size() > 1) {
                if (!has_pub) {
                    if (i == 0) {
                        num = ((postion_ + 1) + "、(" + (i + 1) + ")");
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
                    num = ((postion_ + 1) + "题");
                }
            }
            html += PrimTestHtmlTools.getOneSelectQuestionHtml(ask, num);
        }

        // Wrapped in an explain div, with no video block.
        return "<div class=\"explain\">\n" + html +
                "</div>\n";
    }

    private String getAskQuestionHtml() {
        String html;
        String question_title = "";
        String img_url = "";
        if (mQuiz.getQuestion() != null) {
            question_title = mQuiz.getQuestion().getContent();
            img_url = mQuiz.getQuestion().getImages().getUrl();
        }
        boolean has_pub = true;
        // Unlike the choice path, a title block is emitted even without a stem, with an empty
        // label.
        if (question_title.equals("") && img_url.equals("")) {
            html = PrimTestHtmlTools.getQuestionTitleHtml(question_title,
                    img_url, "");
            has_pub = false;
        } else {
            html = PrimTestHtmlTools.getQuestionTitleHtml(question_title,
                    img_url, ((postion_ + 1) + "题"));

        }
        // num is recomputed only for asks whose option list is non-empty; an ask without options
        // reuses the previous label, or "" if it comes first. With a stem and asks [with options,
        // without], both get "(1)". getOptions must be non-null.
        String num = "";
        ArrayList<Ask> ask_list = mQuiz.getAsk_list();
        for (int i = 0; i < ask_list.size(); i++) {
            Ask ask = mQuiz.getAsk_list().get(i);
            if(ask.getOptions().size()>0){
                if (ask_list.size() > 1) {
                    if (!has_pub) {
                        if (i == 0) {
                            // No "、" here, so the first label reads like "5(1)".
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
                        num = ((postion_ + 1) + "题");
                    }
                }
            }
            html += PrimTestHtmlTools.getAskQuestionHtml2(ask, num);
        }

        return "<div class=\"explain\">\n" + html +
                "</div>\n";
    }


    /**
     * Page script calls these methods on the WebView's JavaScript bridge thread, not the main
     * thread.
     */
    class JSInterface {

        @JavascriptInterface
        public void check_result(String ask_id) {

            // A matching ask gets the flag and the loop stops; with asks present but no id match
            // nothing changes, and only a quiz without asks is flagged itself.
            if (mQuiz.getAsk_list().size() > 0) {
                for (Ask ask : mQuiz.getAsk_list()) {
                    if (ask_id.equals(ask.getAsk_id())) {
                        ask.setIs_show_check_result(true);
                        return;
                    }
                }
            } else {
                mQuiz.setIs_show_check_result(true);
            }

        }

        @JavascriptInterface
        public void jump_question(final String question_id,final String option) {
            LogUtil.showError(WebViewFragment.class,"question_id:"+question_id+"  option:"+option);
            // The work is posted to the activity's static handler so quiz state and the pager
            // change on that handler's thread; when the handler is null the answer is dropped.
            if (SpecialTestActivity.handler != null)
                SpecialTestActivity.handler.post(new Runnable() {

                    @Override
                    public void run() {

                        dealUserOptJudge(question_id,option);
                        // An empty ask list leaves is_all_done true, so the pager call happens at
                        // once; every ask's judge must be non-null here.
                        boolean is_all_done = true;
                        for (Ask ask : mQuiz.getAsk_list()) {
                            if (ask.getJudge().equals("")) {
                                is_all_done = false;
                                break;
                            }
                        }
                        // The containment check also keeps indexOf from yielding -1 for
                        // setShowPager.
                        if (is_all_done && specialTestActivity.getmQuizBean().getQuestion_list().contains(mQuiz)) {
                            int pos = specialTestActivity.getmQuizBean().getQuestion_list().indexOf(mQuiz);
                            specialTestActivity.setShowPager(pos);
                        }
                    }
                });

        }

        private void dealUserOptJudge(String question_id,String option) {
            if (mQuiz.getAsk_list().size() > 0) {
                for (Ask ask : mQuiz.getAsk_list()) {
                    if (question_id.equals(ask.getAsk_id())) {
                        ask.setJudge(option);
                        // A multi-character option such as "right" recomputes the quiz result:
                        // "wrong" if any ask is "wrong" or still empty, otherwise "right". Judges
                        // ["right", ""] give "wrong" until the second ask is answered. A
                        // one-character option is copied straight to the quiz.
                        if (option.length() > 1) {
                            boolean flag = false;
                            for (Ask item : mQuiz.getAsk_list()) {
                                if (item.getJudge().equals("wrong")
                                        || item.getJudge().equals("")) {
                                    flag = true;
                                }
                            }
                            if (flag) {
                                mQuiz.setJudge("wrong");
                            } else {
                                mQuiz.setJudge("right");
                            }
                        } else {
                            mQuiz.setJudge(option);
                        }
                        // Only the first ask with this id is judged; an id matching none changes
                        // nothing.
                        return;
                    }
                }
            } else {
                // A quiz without asks takes the option as its own judgement.
                mQuiz.setJudge(option);
            }
        }

    }

}
