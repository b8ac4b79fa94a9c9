/*
 * Renders one QuizMid question as generated HTML in a WebView and records the student's answers
 * back onto that question object. onCreate reads the quiz from the "bean" argument and looks up
 * its index in the host activity's question list. onCreateView sets up the WebView, exposes
 * JSInterface to page script as "jsInterface", and loads the page that getHtml builds from a head,
 * a body chosen by display type, a do-work script and a bottom. When the page calls jump_question,
 * the answer is stored through dealUserOptJudge on the activity's handler, and once every ask is
 * judged the activity is told to show this question's page.
 */
package com.sybelia.student.math_mid.fragment;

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
import com.sybelia.student.math_mid.activity.MidMathDoWorkActivity;
import com.sybelia.student.math_mid.bean.QuizMid;
import com.sybelia.student.math_mid.bean.WorkBookAppriseAskBean;
import com.sybelia.student.math_mid.webtools.MidHtmlTools;
import com.sybelia.student.util.LogUtil;

import java.util.ArrayList;

public class MidMathWebViewFragment extends Fragment {
    private WebView webView = null;
    private LinearLayout web_frag = null;
    /**
     * Base URL for the generated page, so relative paths inside the HTML resolve against the app's
     * assets folder.
     */
    private String browserJSUrl = "file:///android_asset/";
    private MidMathDoWorkActivity midMathDoWorkActivity = null;
    //传递过来的题
    private QuizMid mQuiz = null;
    //抽象题在list里的位置
    private int postion_ = -1;

    public MidMathWebViewFragment() {

    }

    /**
     * Creates the fragment with an empty arguments bundle; receiveBundle sets mQuiz only from a
     * "bean" entry, and getHtml reads mQuiz, so the quiz has to be placed there under that key
     * before onCreate runs.
     */
    public static MidMathWebViewFragment newInstance() {
        MidMathWebViewFragment wvf = new MidMathWebViewFragment();
        Bundle bundle = new Bundle();
        wvf.setArguments(bundle);
        return wvf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        receiveBundle();
        // The host must be a MidMathDoWorkActivity, or the cast throws ClassCastException;
        // JSInterface later uses this activity's handler, question list and pager.
        midMathDoWorkActivity = (MidMathDoWorkActivity) getActivity();
        if (mQuiz != null) {
            // indexOf compares with equals and gives -1 when the quiz is not in the list; postion_
            // also stays -1 when no quiz was passed.
            postion_ = midMathDoWorkActivity.mQuizBean.getQuestion_list().indexOf(mQuiz);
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
        // Page script reaches the @JavascriptInterface methods of JSInterface through the global
        // name "jsInterface", so this name must match the one the page's script calls.
        webView.addJavascriptInterface(new JSInterface(), "jsInterface");
        // getHtml runs here, synchronously, and reads mQuiz, so the quiz must already have been
        // set by onCreate.
        webView.loadDataWithBaseURL(browserJSUrl, getHtml(), "text/html", "UTF-8", null);
        return view;
    }

    /**
     * 组拼当前题的完整html
     *
     * @return
     */
    public String getHtml() {
        String htmlText = "";
        String option_select = JavaScriptTools.getSelectOptionJS();
        String html_head = MidHtmlTools.getHtmlHead("", "", "", option_select);
        String html_bottom = MidHtmlTools.getHtmlBottom();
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

        // The script is chosen separately from the layout: only display type "1" gets getDoWorkJs,
        // while "2", "3" and any unrecognised type get getDoWorkJs2.
        if (mQuiz.getDisplay_type().equals("1")) {
            htmlText = html_head + html_content + MidHtmlTools.getDoWorkJs() + html_bottom;
        } else {
            htmlText = html_head + html_content + MidHtmlTools.getDoWorkJs2() + html_bottom;
        }
        LogUtil.showError(MidMathWebViewFragment.class, "组拼html===" + htmlText);
        LogUtil.saveHtml(htmlText, "aaaaa");
        return htmlText;
    }

    /**
     * 单独获取一个判断，选择,对错题
     *
     * @param questionBean
     * @return
     */
    private String getOneSelectQuestionHtml(WorkBookAppriseAskBean questionBean, String num) {
        // Delegates to MidHtmlTools; num is the label printed before this ask and may be empty.
        return MidHtmlTools.getOneSelectQuestionHtml(questionBean, num);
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
        // (question_no 5 gives "5题"), and the asks below are numbered only by position.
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
            ask_html += getOneSelectQuestionHtml(ask, num);
        }

        // Wraps the stem, if any, and all asks in one div with class "explain"; with no asks and
        // no stem the div is empty.
        String reHtml = "<div class=\"explain\">" + "\n"
                + ask_html
                + "</div>" + "\n";
        return reHtml;
    }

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
     * Its methods are invoked by page script on a WebView background thread, not the UI thread.
     * That is why jump_question hands its work to the activity's handler before it touches the
     * quiz or the pager.
     */
    class JSInterface {
        @JavascriptInterface
        public void jump_question(final String question_id, final String option) {
            LogUtil.showError(MidMathWebViewFragment.class, "question_id:" + question_id + "  option:" + option);
            // Waits 100 ms before handing the work over. If the activity's handler is null at that
            // point, the answer is dropped and nothing is recorded.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (midMathDoWorkActivity.handler != null) {
                        midMathDoWorkActivity.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dealUserOptJudge(question_id, option);
                                // The question counts as done when no ask still has an empty
                                // judge; with an empty ask list this stays true.
                                boolean is_all_done = true;
                                for (WorkBookAppriseAskBean ask : mQuiz.getAsk_list()) {
                                    if (ask.getJudge().equals("")) {
                                        is_all_done = false;
                                        break;
                                    }
                                }
                                if (is_all_done) {
                                    // The contains check keeps indexOf from returning -1;
                                    // setShowPager receives this question's current index in the
                                    // activity's list.
                                    if (midMathDoWorkActivity.getmQuizBean().getQuestion_list().contains(mQuiz)) {
                                        int pos = midMathDoWorkActivity.getmQuizBean().getQuestion_list().indexOf(mQuiz);
                                        midMathDoWorkActivity.setShowPager(pos);
                                    }
                                }
                            }
                        });
                    }
                }
            }, 100);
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
