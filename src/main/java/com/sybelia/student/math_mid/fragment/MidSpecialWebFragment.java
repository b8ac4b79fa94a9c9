/*
 * Renders one QuizMid question of a special test as generated HTML in a WebView and records
 * answers and result viewing back onto that question object. newInstance stores the quiz under
 * "bean", and onCreate reads it and finds its index in the host MidSpecialTestActivity's question
 * list. onCreateView exposes JSInterface as "jsInterface" and loads the page from getWebHtml. That
 * page takes its head, script and bottom from PrimTestHtmlTools but its question body from
 * MidHtmlTools. Page script calls check_result to flag a result as shown, and jump_question to
 * store a judgement and, once every ask is judged, move the activity's pager to this question.
 */
package com.sybelia.student.math_mid.fragment;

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
import com.sybelia.student.math.fragment.WebViewFragment;
import com.sybelia.student.math.webtools.JavaScriptTools;
import com.sybelia.student.math.webtools.PrimTestHtmlTools;
import com.sybelia.student.math_mid.activity.MidSpecialTestActivity;
import com.sybelia.student.math_mid.bean.QuizMid;
import com.sybelia.student.math_mid.bean.WorkBookAppriseAskBean;
import com.sybelia.student.math_mid.webtools.MidHtmlTools;
import com.sybelia.student.util.LogUtil;

import java.util.ArrayList;

public class MidSpecialWebFragment extends Fragment {
    private WebView webView = null;
    private LinearLayout web_frag = null;
    /**
     * Base URL for the generated page, so relative paths inside the HTML resolve against the app's
     * assets folder.
     */
    private String browserJSUrl = "file:///android_asset/";
    private MidSpecialTestActivity specialTestActivity = null;
    //传递过来的题
    private QuizMid mQuiz = null;
    //抽象题在list里的位置
    private int postion_ = -1;

    public MidSpecialWebFragment() {

    }

    /**
     * Stores the quiz under "bean", the same key receiveBundle reads back in onCreate; getWebHtml
     * depends on that quiz being present.
     */
    public static MidSpecialWebFragment newInstance(QuizMid mQuiz) {
        MidSpecialWebFragment wvf = new MidSpecialWebFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", mQuiz);
        wvf.setArguments(bundle);
        return wvf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        receiveBundle();
        // The host must be a MidSpecialTestActivity, or the cast throws ClassCastException;
        // JSInterface later uses this activity's handler, question list and pager.
        specialTestActivity = (MidSpecialTestActivity) getActivity();
        if (mQuiz != null) {
            // indexOf compares with equals and gives -1 when the quiz is not in the list; postion_
            // also stays -1 when no quiz was passed.
            postion_ = specialTestActivity.mQuizBean.getQuestion_list().indexOf(mQuiz);
        }
    }

    private void receiveBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mQuiz = (QuizMid) bundle.getSerializable("bean");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview, null);
        webView = (WebView) view.findViewById(R.id.webView);
        web_frag = (LinearLayout) view.findViewById(R.id.web_frag);

        webView.requestFocus();
        webView.getSettings().setJavaScriptEnabled(true);
        // From KitKat on, images load with the page. On older versions image loading starts off
        // and onPageFinished turns it back on, so the text is laid out before images are fetched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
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
        // Page script reaches check_result and jump_question through the global name
        // "jsInterface"; only methods marked @JavascriptInterface are visible to it.
        webView.addJavascriptInterface(new JSInterface(), "jsInterface");
        // getWebHtml runs here, synchronously, and reads mQuiz, so the quiz must already have been
        // set by onCreate.
        webView.loadDataWithBaseURL(browserJSUrl, getWebHtml(), "text/html", "UTF-8", null);
        return view;
    }

    /**
     * 组拼当前题的完整html
     *
     * @return
     */
    public String getWebHtml() {
        String htmlText = "";
        String option_select = JavaScriptTools.getSelectOptionJS();
        String html_head = PrimTestHtmlTools.getHtmlHead("", "", "", option_select);
        String html_bottom = PrimTestHtmlTools.getHtmlBottom();
        String html_content = "";
        // Maps display type to a layout: "1" gives the choice layout, and "2" and "3" both give
        // the ask layout. Any other value leaves html_content empty, so the page holds only the
        // head, the script and the bottom.
        int i = -1;
        String display_type = mQuiz.getDisplay_type();
        switch (display_type) {
            case "1": // 选择题
                i = 0;
                break;
            case "2": // 作答题
                i = 1;
                break;
            case "3":
                i = 2;
                break;
            default:
                break;
        }
        switch (i) {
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

        // Only display type "1" gets PrimTestHtmlTools.getDoWorkJs; "2", "3" and any unrecognised
        // type get getDoWorkJs2.
        if (mQuiz.getDisplay_type().equals("1")) {
            htmlText = html_head + html_content + PrimTestHtmlTools.getDoWorkJs() + html_bottom;
        } else {
            htmlText = html_head + html_content + PrimTestHtmlTools.getDoWorkJs2() + html_bottom;
        }
        // The log entry is tagged with WebViewFragment's class, not this fragment's class.
        LogUtil.showError(WebViewFragment.class, "组拼html===" + htmlText);
        LogUtil.saveHtml(htmlText, "aaaaa");
        return htmlText;
    }


    /**
     * 获取选择题
     *
     * @return
     */
    private String getChoiceQuestionHtml() {
        String ask_html = "";
        String title = "";
        String img_url = "";
        boolean has_pub = false;
        // With no question stem, title and img_url stay empty and no title block is emitted. When
        // a stem exists, its getImages must not return null.
        if (mQuiz.getQuestion() != null) {
            title = mQuiz.getQuestion().getContent();
            img_url = mQuiz.getQuestion().getImages().getUrl();
        }
        // A stem with text or an image sets has_pub. The stem then carries the question label
        // (question_no 5 gives "5题"), and the asks are numbered only by position.
        if ((!title.equals("")) || (!img_url.equals(""))) {
            ask_html = MidHtmlTools.getQuestionTitleHtml(title, img_url, mQuiz.getQuestion_no() + "题");
            has_pub = true;
        }
        ArrayList<WorkBookAppriseAskBean> ask_list = mQuiz.getAsk_list();
        for (int i = 0; i < ask_list.size(); i++) {
            WorkBookAppriseAskBean ask = ask_list.get(i);
            String num = "";
            // Labels for question_no 5: with three asks and no stem they read "5、(1)", "(2)",
            // "(3)"; with a stem they read "(1)", "(2)", "(3)". A lone ask gets "" under a stem
            // and "5题" without one.
            if (ask_list.size() > 1) {
                if (!has_pub) {
                    if (i == 0) {
                        num = mQuiz.getQuestion_no() + "、" + "(" + (i + 1) + ")";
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
                    num = mQuiz.getQuestion_no() + "题";
                }
            }
            ask_html += MidHtmlTools.getOneSelectQuestionHtml(ask, num);
        }

        // Wraps the stem, if any, and all asks in one div with class "explain"; with no asks and
        // no stem the div is empty.
        String reHtml = "<div class=\"explain\">" + "\n"
                + ask_html
                + "</div>" + "\n";
        return reHtml;
    }

    /**
     * 获取作答题
     *
     * @return
     */
    private String getAskQuestionHtml() {
        String html_content = "";
        String ask_html = "";
        String title = "";
        String img_url = "";
        boolean has_pub = false;
        if (mQuiz.getQuestion() != null) {
            title = mQuiz.getQuestion().getContent();
            img_url = mQuiz.getQuestion().getImages().getUrl();
        }
        // Unlike the choice layout, a title block is always emitted here, with an empty label when
        // there is no stem.
        if ((!title.equals("")) || (!img_url.equals(""))) {
            ask_html = MidHtmlTools.getQuestionTitleHtml(title, img_url, mQuiz.getQuestion_no() + "题");
            has_pub = true;
        } else {
            ask_html = MidHtmlTools.getQuestionTitleHtml(title, img_url, "");
        }
        // askNumber lives outside the loop and changes only for asks with at least one option. An
        // ask without options repeats the previous label, or gets "" if it comes first. For
        // example, with no stem, question_no 5 and asks [with options, without], both are labelled
        // "5(1)".
        String askNumber = "";
        ArrayList<WorkBookAppriseAskBean> ask_list = mQuiz.getAsk_list();
        for (int i = 0; i < ask_list.size(); i++) {
            WorkBookAppriseAskBean ask_ = mQuiz.getAsk_list().get(i);
            if (ask_.getOptions().size() > 0) {
                if (ask_list.size() > 1) {
                    if (!has_pub) {
                        if (i == 0) {
                            // There is no "、" separator here, unlike the choice layout:
                            // question_no 5 gives "5(1)".
                            askNumber = mQuiz.getQuestion_no() + "(" + (i + 1) + ")";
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
                        askNumber = mQuiz.getQuestion_no() + "题";
                    }
                }
            }
            ask_html += MidHtmlTools.getAskQuestionHtml2(ask_, askNumber);
        }

        html_content = "<div class=\"explain\">" + "\n"
                + ask_html
                + "</div>" + "\n";

        return html_content;
    }

    /**
     * Its methods are invoked by page script on a WebView background thread; jump_question moves
     * its work onto the activity's handler, but check_result sets its flag directly on that
     * thread.
     */
    class JSInterface {
        @JavascriptInterface
        public void check_result(String ask_id) {
            // Marks only the first ask with the given id as showing its check result; an unmatched
            // id changes nothing. With no asks, the flag is set on the quiz itself.
            if (mQuiz.getAsk_list().size() > 0) {
                for (WorkBookAppriseAskBean a : mQuiz.getAsk_list()) {
                    if (ask_id.equals(a.getAsk_id())) {
                        a.setIs_show_check_result(true);
                        break;
                    }
                }
            } else {
                mQuiz.setIs_show_check_result(true);
            }
        }

        @JavascriptInterface
        public void jump_question(final String question_id, final String option) {
            LogUtil.showError(WebViewFragment.class, "question_id:" + question_id + "  option:" + option);
            // Posts at once, with no delay, unlike the do-work fragment's version. If the
            // activity's handler is null, the answer is dropped and nothing is recorded.
            if (specialTestActivity.handler != null) {
                specialTestActivity.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dealUserOptJudge(question_id, option);
                        // The question counts as done when no ask still has an empty judge; with
                        // an empty ask list this stays true.
                        boolean is_all_done = true;
                        for (WorkBookAppriseAskBean ask : mQuiz.getAsk_list()) {
                            if (ask.getJudge().equals("")) {
                                is_all_done = false;
                                break;
                            }
                        }
                        if (is_all_done) {
                            // The contains check keeps indexOf from returning -1; setShowPager
                            // receives this question's current index in the activity's list.
                            if (specialTestActivity.getmQuizBean().getQuestion_list().contains(mQuiz)) {
                                int pos = specialTestActivity.getmQuizBean().getQuestion_list().indexOf(mQuiz);
                                specialTestActivity.setShowPager(pos);
                            }
                        }
                    }
                });
            }
        }

        /**
         * Only the first ask whose id matches is updated, with the option given. An option longer than
         * one character is a self-assessment: the whole question is judged "我答错了" if any ask is
         * "我答错了" or still empty, otherwise "我答对了". With no asks, the option goes onto the quiz itself.
         */
        private void dealUserOptJudge(String question_id, String option) {
            if (mQuiz.getAsk_list().size() > 0) {
                for (WorkBookAppriseAskBean a : mQuiz.getAsk_list()) {
                    if (question_id.equals(a.getAsk_id())) {
                        a.setJudge(option);
                        // A one-character option updates only the ask, while a longer one also
                        // recomputes the quiz judge. For example, if the first of two asks is set
                        // to "我答对了" while the second is still empty, the quiz becomes "我答错了" until
                        // the second one is answered.
                        if (option.length() > 1) {
                            boolean flag = false;
                            for (WorkBookAppriseAskBean a2 : mQuiz.getAsk_list()) {
                                if (a2.getJudge().equals("我答错了") || a2.getJudge().equals("")) {
                                    flag = true;
                                }
                            }
                            if (flag) {
                                mQuiz.setJudge("我答错了");
                            } else {
                                mQuiz.setJudge("我答对了");
                            }
                        } else {
                            a.setJudge(option);
                        }
                        break;
                    }
                }
            } else {
                // When the ask list is not empty but no ask matches the id, nothing changes; only
                // an empty ask list puts the option on the quiz.
                mQuiz.setJudge(option);
            }

        }
    }
}
