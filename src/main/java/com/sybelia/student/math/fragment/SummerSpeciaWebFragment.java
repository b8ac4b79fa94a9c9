/*
 * Shows one quiz question of the summer special test in a WebView and records the answers that the
 * page reports back. newInstance stores the Quiz under "bean", and onCreate reads it and finds its
 * index in the SummerSpecialTestActivity's mQuizBean question list. onCreateView loads the HTML
 * from getWebHtml, built with PrimTestHtmlTools and a script chosen by display type. Page script
 * calls JSInterface: check_result marks which ask shows its result, and jump_question records a
 * judgement on the activity's handler and, once every ask is judged, asks the activity to show
 * this question's pager position.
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
import com.sybelia.student.math.activity.SummerSpecialTestActivity;
import com.sybelia.student.math.bean.Ask;
import com.sybelia.student.math.bean.Quiz;
import com.sybelia.student.math.webtools.JavaScriptTools;
import com.sybelia.student.math.webtools.PrimTestHtmlTools;
import com.sybelia.student.util.LogUtil;

import java.util.ArrayList;

public class SummerSpeciaWebFragment extends Fragment {
    private WebView webView = null;
    private LinearLayout web_frag = null;
    private String browserJSUrl = "file:///android_asset/";
    private SummerSpecialTestActivity specialTestActivity = null;

    private Quiz mQuiz = null;
    /**
     * Zero-based index of mQuiz in the activity's question list; it stays -1 when there is no quiz
     * or it is not found, which gives the label "0题".
     */
    private int postion_ = -1;

    /**
     * The quiz is stored under "bean".
     */
    public static SummerSpeciaWebFragment newInstance(Quiz quiz) {
        // Passing the quiz through arguments lets receiveBundle read it back under the same "bean"
        // key when the fragment is created.
        SummerSpeciaWebFragment wvf = new SummerSpeciaWebFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", quiz);
        wvf.setArguments(bundle);
        return wvf;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        receiveBundle();
        // The host must be a SummerSpecialTestActivity, or this cast throws.
        specialTestActivity = (SummerSpecialTestActivity) getActivity();
        // Without a quiz, the lookup is skipped and postion_ keeps -1.
        if (mQuiz != null){
            postion_ = specialTestActivity.mQuizBean.getQuestion_list().indexOf(mQuiz);
        }
    }

    private void receiveBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mQuiz = (Quiz) bundle.getSerializable("bean");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview, null);
        webView = (WebView) view.findViewById(R.id.webView);
        web_frag = (LinearLayout) view.findViewById(R.id.web_frag);
        webView.requestFocus();
        webView.getSettings().setJavaScriptEnabled(true);
        // Same image-loading scheme as the error fragment: images are deferred below API 19 and
        // re-enabled in onPageFinished.
        if (Build.VERSION.SDK_INT >= 19) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            webView.getSettings().setLoadsImagesAutomatically(false);
        }
        webView.setWebViewClient(new WebViewClient() {

            public void onPageFinished(WebView view, String url) {
                if (!webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
                super.onPageFinished(view, url);
            }
        });
        webView.addJavascriptInterface(new JSInterface(), "jsInterface");
        webView.loadDataWithBaseURL(browserJSUrl, getWebHtml(), "text/html", "UTF-8", null);
        return view;
    }


    /**
     * Maps display type "1" to choice markup and "2" or "3" to ask markup; other values give empty
     * content. A null display type throws from the string switch.
     */
    public String getWebHtml() {
        int type_index = 0;
        String option_select = JavaScriptTools.getSelectOptionJS();
        String html_head = PrimTestHtmlTools.getHtmlHead("", "", "", option_select);
        String html_bottom = PrimTestHtmlTools.getHtmlBottom();
        String html_content = "";
        String display_type = mQuiz.getDisplay_type();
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
        String html;
        // Only type "1" gets getDoWorkJs; every other type, including unknown ones, gets
        // getDoWorkJs2.
        if (mQuiz.getDisplay_type().equals("1")) {
            html = html_head + html_content + PrimTestHtmlTools.getDoWorkJs() + html_bottom;
        } else {
            html = html_head + html_content + PrimTestHtmlTools.getDoWorkJs2() + html_bottom;
        }
        LogUtil.showError(WebViewFragment.class, "组拼html===" + html);
        // Also saves the page through LogUtil under the name "aaaaa".
        LogUtil.saveHtml(html, "aaaaa");
        return html;

    }

    /**
     * Numbering works like the error fragment: with postion_ 2 and no stem, two asks are labelled
     * "3、(1)" and "(2)", and a lone ask is labelled "3题". Output is wrapped in the "explain" div
     * with no video block.
     */
    private String getChoiceQuestionHtml() {
        String html = "";
        String choiceText = "";
        String img_url = "";
        if (mQuiz.getQuestion() != null) {
            choiceText = mQuiz.getQuestion().getContent();
            img_url = mQuiz.getQuestion().getImages().getUrl();
        }
        boolean has_pub = false;
        if (choiceText.equals("") && img_url.equals("")) {
            has_pub = false;
        } else {
            has_pub = true;
            html = PrimTestHtmlTools.getQuestionTitleHtml(choiceText, img_url, (postion_ + 1) + "题");
        }
        ArrayList<Ask> ask_list = mQuiz.getAsk_list();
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
            html += PrimTestHtmlTools.getOneSelectQuestionHtml(ask, num);
        }
        return "<div class=\"explain\">\n" + html + "</div>\n";
    }

    /**
     * Unlike the choice builder, a title block is emitted even without a stem, with an empty
     * label. askNumber is declared outside the loop and recomputed only for asks that have
     * options, so an ask without options keeps the previous label: with a stem, an options ask
     * gets "(1)" and a following ask without options also gets "(1)".
     */
    private String getAskQuestionHtml() {
        String html="";
        String question_title = "";
        String img_url = "";
        if (mQuiz.getQuestion() != null) {
            question_title = mQuiz.getQuestion().getContent();
            img_url = mQuiz.getQuestion().getImages().getUrl();
        }
        boolean has_pub = false;
        if (question_title.equals("") && img_url.equals("")) {
            html=PrimTestHtmlTools.getQuestionTitleHtml(question_title, img_url,"");
            has_pub = false;
        } else {
            has_pub = true;
            html = PrimTestHtmlTools.getQuestionTitleHtml(question_title, img_url, (postion_ + 1) + "题");
        }
        String askNumber = "";
        ArrayList<Ask> ask_list = mQuiz.getAsk_list();
        for (int i = 0; i < ask_list.size(); i++) {
            Ask ask = mQuiz.getAsk_list().get(i);
            // getOptions() must not be null for any ask.
            if (ask.getOptions().size() > 0) {
                if (ask_list.size() > 1) {
                    if (!has_pub) {
                        if (i == 0) {
                            // The index is used with +1 here. Index 2 gives "3(1)" and "3题".
                            askNumber = (postion_ + 1) + "(" + (i + 1) + ")";
                        } else {
                            askNumber = "(" + (i + 1) + ")";
                        }
                    } else {
                        askNumber = "(" + (i + 1) + ")";
                    }
                } else {
                    if (has_pub) {
                        askNumber = "";
                    } else {
                        askNumber = (postion_ + 1) + "题";
                    }
                }
            }
            html += PrimTestHtmlTools.getAskQuestionHtml2(ask, askNumber);
        }
        return "<div class=\"explain\">\n" + html + "</div>\n";
    }
    class JSInterface {

        @JavascriptInterface
        public void check_result(String ask_id) {
            if (mQuiz.getAsk_list().size() > 0) {
                for (Ask ask : mQuiz.getAsk_list()) {
                    if (ask_id.equals(ask.getAsk_id())) {
                        ask.setIs_show_check_result(true);
                        break;
                    }
                }
            } else {
                mQuiz.setIs_show_check_result(true);
            }
        }
        @JavascriptInterface
        public void jump_question(String question_id, String option) {
            LogUtil.showError(WebViewFragment.class, "question_id:" + question_id + "  option:" + option);
            // When the activity's static handler is null, the answer is dropped without being
            // recorded.
            if (SummerSpecialTestActivity.handler != null) {
                SummerSpecialTestActivity.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dealUserOptJudge(question_id, option);
                        boolean is_all_done = true;
                        // The quiz counts as done only when no ask has an empty judgement; an
                        // empty ask list leaves is_all_done true, and a null judgement would
                        // throw.
                        for (Ask ask : mQuiz.getAsk_list()) {
                            if (ask.getJudge().equals("")) {
                                is_all_done = false;
                                break;
                            }
                        }
                        if (is_all_done) {
                            // The position is looked up with contains and indexOf, so it uses the
                            // list's equality check rather than the cached postion_.
                            if (specialTestActivity.getmQuizBean().getQuestion_list().contains(mQuiz)){
                                int pos = specialTestActivity.getmQuizBean().getQuestion_list().indexOf(mQuiz);
                                specialTestActivity.setShowPager(pos);
                            }
                        }
                    }
                });
            }
        }
        /**
         * Stores the option on the matching ask. An option longer than one character recomputes
         * the quiz judgement: "wrong" if any ask is "wrong" or still empty, otherwise "right". For
         * two asks, judging the first "right" gives the quiz "wrong" until the second is also
         * "right". A single-character option is copied to the quiz as is, and an unmatched id
         * changes nothing.
         */
        private void dealUserOptJudge(String question_id, String option) {
            if (mQuiz.getAsk_list().size() > 0) {
                for (Ask ask : mQuiz.getAsk_list()) {
                    if (question_id.equals(ask.getAsk_id())) {
                        ask.setJudge(option);
                        if (option.length() > 1) {
                            boolean flag = false;
                            for (Ask item : mQuiz.getAsk_list()) {
                                if (item.getJudge().equals("wrong") || item.getJudge().equals("")) {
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
                        break;
                    }
                }
            } else {
                mQuiz.setJudge(option);
            }
        }
    }

}
