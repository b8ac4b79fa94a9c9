/*
 * Shows one quiz question inside YukeDoWorkActivity as a WebView page and records the student's
 * answers into the fragment's Quiz object. newInstance stores the Quiz under "bean". onCreate
 * reads it back and finds its index in the activity's question list, and onCreateView builds the
 * HTML with getWebHtml and loads it. Page script calls the "jsInterface" bridge. check_result
 * flags a sub-question, or the whole quiz, to show its check result. jump_question posts the
 * chosen option to the activity's static handler, records it, and once every ask has a judge asks
 * the activity to show the pager at this quiz's index.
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
import com.sybelia.student.math.activity.YukeDoWorkActivity;
import com.sybelia.student.math.bean.Ask;
import com.sybelia.student.math.bean.NumberDemo;
import com.sybelia.student.math.bean.Quiz;
import com.sybelia.student.math.webtools.JavaScriptTools;
import com.sybelia.student.math.webtools.PrimTestHtmlTools;
import com.sybelia.student.util.LogUtil;

import java.util.ArrayList;


public class YukeWebViewFragment extends Fragment {

    private WebView webView = null;
    private LinearLayout web_frag = null;
    private String browserJSUrl = "file:///android_asset/";

    private YukeDoWorkActivity YukeDoWorkActivity_2 = null;
    private Quiz mQuiz = null;
    private String titleString;
    private NumberDemo numberDemo;

    /**
     * Index of mQuiz in the activity's question list, found by indexOf (equals). It stays -1 when
     * the quiz is missing or not in the list.
     */
    private int postion_ = -1;

    /**
     * This builds this class with the quiz under "bean". This class reads the same key plus an
     * optional "NumberDemo".
     */
    public static YukeWebViewFragment newInstance(Quiz bean) {
        YukeWebViewFragment wvf = new YukeWebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);
        wvf.setArguments(bundle);
        return wvf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        receiveBundle();
        YukeDoWorkActivity_2 = (YukeDoWorkActivity) getActivity();


        if (mQuiz != null) {
            postion_ = YukeDoWorkActivity_2.mQuizBean.getQuestion_list().indexOf(mQuiz);
        }
    }

    /**
     * 接收数据
     */
    private void receiveBundle() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            mQuiz = (Quiz) bundle.getSerializable("bean");
            // getSerializable returns null when "NumberDemo" was not supplied, which is the case
            // for fragments built by newInstance.
            numberDemo = (NumberDemo) bundle.getSerializable("NumberDemo");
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
        // Below API 19, images wait until onPageFinished turns automatic loading on.
        if (Build.VERSION.SDK_INT >= 19){
            webView.getSettings().setLoadsImagesAutomatically(true);
        }else {
            webView.getSettings().setLoadsImagesAutomatically(false);
        }
        //页面加载完成后再开启图片自动加载
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if(!webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
                super.onPageFinished(view, url);
            }
        });

        //向页面添加一个JavascriptInterface类，这里jsInterface为别名。然后就可以在HTML文件中通过别名调用JSInterface类中的方法。
        webView.addJavascriptInterface(new JSInterface(), "jsInterface");

        webView.loadDataWithBaseURL(browserJSUrl, getWebHtml(), "text/html", "UTF-8", null);
        return view;
    }


    /**
     * 获取每一页的HTML
     */
    public String getWebHtml() {
        int display_types = -1;
        String title = "", is_show_answer = "", correct_rate = "";
        String html_head = "", html_bottom = "", html_content = "";
        String js = JavaScriptTools.getSelectOptionJS();
        html_head = PrimTestHtmlTools.getHtmlHead(title, is_show_answer, correct_rate, js);
        html_bottom = PrimTestHtmlTools.getHtmlBottom();

        // The type must be non-null, because switch on a String dereferences it. An unknown value
        // leaves html_content empty.
        String display_type = mQuiz.getDisplay_type();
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
        // Only type "1" gets getDoWorkJs. Every other type, including unknown ones, gets
        // getDoWorkJs2.
        if (mQuiz.getDisplay_type().equals("1")){
            html = html_head + html_content + PrimTestHtmlTools.getDoWorkJs()+ html_bottom;
        }else {
            html = html_head + html_content+ PrimTestHtmlTools.getDoWorkJs2() + html_bottom;
        }
        LogUtil.saveHtml(html,"aaaaa");
        return html;
    }

    /**
     * 获取试题的html
     */
    private String getChoiceQuestionHtml() {
        String html_one = "";
        String img_name = "";

        String question_title = "";
        if (mQuiz.getQuestion() != null) {
            question_title = mQuiz.getQuestion().getContent();
            img_name = mQuiz.getQuestion().getImages().getUrl();
        }

        boolean have_q_title = false;
        // If a question exists, its content and image URL must be non-null, because equals is
        // called on them.
        if (question_title.equals("") && img_name.equals("")) {
            have_q_title = false;
        } else {
            html_one = PrimTestHtmlTools.getQuestionTitleHtml(question_title, img_name, mQuiz.getQuestion_no() + "题");
            have_q_title = true;
        }

        String question_num = "";
        ArrayList<Ask> ask_list = mQuiz.getAsk_list();
        // Labels for question_no "3": with no title and two asks they are "3、(1)" and "(2)". With
        // one ask they are "3题" without a title and "" with one.
        for (int i = 0; i < ask_list.size(); i++) {
            Ask ask = ask_list.get(i);
            if (ask_list.size() > 1) {
                if (!have_q_title) {
                    if (i == 0) {
                        question_num = mQuiz.getQuestion_no() + "、(" + (i + 1) + ")";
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
                    question_num = mQuiz.getQuestion_no() + "题";
                }
            }
            html_one += PrimTestHtmlTools.getOneSelectQuestionHtml(ask, question_num);
        }

        // Unlike the error page, the body goes in an "explain" div and no video block is appended.
        return "<div class=\"explain\">\n" + html_one + "</div>\n";
    }

    /**
     * 获取非选择题的html
     */
    private String getAskQuestionHtml() {
        String html_one = "";
        String img_name = "";

        String question_title = "";
        if (mQuiz.getQuestion() != null) {
            question_title = mQuiz.getQuestion().getContent();
            img_name = mQuiz.getQuestion().getImages().getUrl();
        }

        boolean have_q_title = false;
        if (question_title.equals("") && img_name.equals("")) {
            have_q_title = false;
            // Unlike the choice builder, an empty title still produces a title block, with an
            // empty label.
            html_one = PrimTestHtmlTools.getQuestionTitleHtml(question_title, img_name, "");
        } else {
            html_one = PrimTestHtmlTools.getQuestionTitleHtml(question_title, img_name, mQuiz.getQuestion_no() + "题");
            have_q_title = true;
        }

        String question_num = "";
        ArrayList<Ask> ask_list = mQuiz.getAsk_list();
        for (int i = 0; i < ask_list.size(); i++) {
            Ask ask = mQuiz.getAsk_list().get(i);
            // The label is recomputed only for asks that have options. An ask without options
            // reuses the previous ask's label, or "" when it comes first; e.g. asks [with,
            // without] under a title are both labelled "(1)". getOptions must be non-null.
            if (ask.getOptions().size() > 0) {
                if (ask_list.size() > 1) {
                    if (!have_q_title) {
                        if (i == 0) {
                            question_num = mQuiz.getQuestion_no() + "(" + (i + 1) + ")";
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
                        question_num = mQuiz.getQuestion_no() + "题";
                    }
                }
            }
            html_one += PrimTestHtmlTools.getAskQuestionHtml2(ask, question_num);
        }

        return "<div class=\"explain\">\n" + html_one + "</div>\n";
    }


    class JSInterface {

        /**
         * 标记显示检查结果
         */
        @JavascriptInterface
        public void check_result(String ask_id) {
            // When there are sub-questions, this flags only the first ask whose id matches, and an
            // unmatched id changes nothing. With no sub-questions, the whole quiz is flagged. It
            // runs directly on the bridge thread and is not posted to the handler.
            if (mQuiz.getAsk_list().size() > 0) {
                for (Ask bean : mQuiz.getAsk_list()) {
                    if (ask_id.equals(bean.getAsk_id())) {
                        bean.setIs_show_check_result(true);
                        break;
                    }
                }
            } else {
                mQuiz.setIs_show_check_result(true);
            }

        }

        /**
         * 用户选择某个选项
         */
        @JavascriptInterface
        public void jump_question(final String question_id, final String option) {
            LogUtil.showError(WebViewFragment.class, "question_id:" + question_id + "  option:" + option);
            // When the static handler is null, the answer is dropped and nothing is recorded.
            if (YukeDoWorkActivity.handler != null) {
                YukeDoWorkActivity.handler.post(new Runnable() {

                    @Override
                    public void run() {
                        dealUserOptJudge(question_id, option);
                        //全部小题都已作答时更新页面
                        boolean is_all_done = true;
                        // An empty judge means unanswered, and a null judge throws here. With an
                        // empty ask list is_all_done stays true, so any answer triggers
                        // setShowPager.
                        for (Ask ask : mQuiz.getAsk_list()) {
                            if (ask.getJudge().equals("")) {
                                is_all_done = false;
                                break;
                            }
                        }
                        if (is_all_done) {
                            // contains and indexOf both use equals, so the pager moves only when
                            // the activity's list holds a quiz equal to mQuiz.
                            if (YukeDoWorkActivity_2.getmQuizBean().getQuestion_list().contains(mQuiz)) {
                                int pos = YukeDoWorkActivity_2.getmQuizBean().getQuestion_list().indexOf(mQuiz);
                                YukeDoWorkActivity_2.setShowPager(pos);
                            }
                        }
                    }
                });
            }


        }

        /**
         * 处理用户选择对错情况
         */
        private void dealUserOptJudge(String question_id, String option) {
            // Example: with two asks, option "A" (length 1) sets that ask's judge to "A" and also
            // sets the quiz judge to "A". A longer option such as "我答对了" is stored on the ask, and
            // the quiz judge then becomes "我答错了" if any ask is still "" or "我答错了", else "我答对了".
            if (mQuiz.getAsk_list().size() > 0) {
                boolean found = false;
                for (Ask bean : mQuiz.getAsk_list()) {
                    if (question_id.equals(bean.getAsk_id())) {
                        bean.setJudge(option);
                        found = true;
                        break;
                    }
                }
                // 没有对应的小题时不更新整题结果
                if (!found) {
                    // An id that matches no ask returns before the whole-quiz judge is touched.
                    return;
                }
                if (option.length() > 1) {
                    int num = 0;
                    for (Ask bean : mQuiz.getAsk_list()) {
                        if (bean.getJudge().equals("我答错了")||bean.getJudge().equals("")) {
                            num++;
                        }
                    }
                    if (num>0){
                        mQuiz.setJudge("我答错了");
                    }else {
                        mQuiz.setJudge("我答对了");
                    }

                } else {
                    mQuiz.setJudge(option);
                }
            } else {
                // A quiz without sub-questions takes the option as its judge directly.
                mQuiz.setJudge(option);
            }
        }

    }


}
