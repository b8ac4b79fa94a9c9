/*
 * Shows one homework question, a Quiz passed in the arguments, in a WebView and records the
 * student's answers from the page. onCreate reads the Quiz and finds where it sits in the hosting
 * SummerDoHomeWorkActivity's question list. onCreateView sets up the WebView, exposes JSInterface
 * to the page as jsInterface, and loads the page built by getWebHtml. getWebHtml picks the choice
 * or the ask layout from the quiz's display type and wraps it with head, script and bottom parts
 * from PrimTestHtmlTools. Page scripts later call JSInterface, which writes judgements and check
 * flags back onto the same Quiz and its Ask list and may ask the activity to change the pager
 * item.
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
import com.sybelia.student.math.activity.SummerDoHomeWorkActivity;
import com.sybelia.student.math.bean.Ask;
import com.sybelia.student.math.bean.NumberDemo;
import com.sybelia.student.math.bean.Quiz;
import com.sybelia.student.math.webtools.JavaScriptTools;
import com.sybelia.student.math.webtools.PrimTestHtmlTools;
import com.sybelia.student.util.LogUtil;

import java.util.ArrayList;

/**
 * @描述 显示webView,显示题干信息
 */
public class SummerWebViewFragment extends Fragment {

    private WebView webView = null;
    private LinearLayout web_frag = null;
    /**
     * Base URL for loadDataWithBaseURL, so relative script and style references in the generated
     * page resolve inside the app's assets folder.
     */
    private String browserJSUrl = "file:///android_asset/";//本地静态js标签
    private Quiz mQuiz = null;
    private String titleString;
    private NumberDemo numberDemo;
    /**
     * Index of mQuiz in the activity's question list, set in onCreate; it stays -1 when there is
     * no quiz or no element of the list equals it.
     */
    private int postion_ = -1;

    private SummerDoHomeWorkActivity summerDoHomeWorkActivity = null;
    //创建显示指定题目的fragment
    public static SummerWebViewFragment newInstance(Quiz bean) {

        // Only the quiz goes into the arguments, under the key "bean", which receiveBundle reads
        // back; the two keys must stay the same.
        SummerWebViewFragment wvf = new SummerWebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);
        wvf.setArguments(bundle);
        return wvf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        receiveBundle();
        // The cast requires the host to be a SummerDoHomeWorkActivity; JSInterface later uses this
        // reference for the handler and the question list.
        summerDoHomeWorkActivity = (SummerDoHomeWorkActivity) getActivity();
        if (mQuiz != null) {
            postion_ = summerDoHomeWorkActivity.mQuizBean.getQuestion_list().indexOf(mQuiz);
        }
    }

    private void receiveBundle(){
        Bundle bundle = getArguments();
        if(null != bundle){
            mQuiz = (Quiz) bundle.getSerializable("bean");
            // newInstance stores no "NumberDemo" entry, so numberDemo is null for fragments
            // created through it.
            numberDemo = (NumberDemo)bundle.getSerializable("NumberDemo");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview, null);
        webView = (WebView)view.findViewById(R.id.webView);
        web_frag = (LinearLayout)view.findViewById(R.id.web_frag);
        webView.requestFocus();

        // 启用javascript
        webView.getSettings().setJavaScriptEnabled(true);

        // From API 19 images load with the page; on older versions they are held back and switched
        // on in onPageFinished below.
        if (Build.VERSION.SDK_INT >= 19) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            // 旧版本先不加载图片，页面加载完成后再开启
            webView.getSettings().setLoadsImagesAutomatically(false);
        }
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // True only on pre-19 devices, where loading was turned off above; turning it on
                // once the page has finished fetches the held-back images.
                if (!webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
                super.onPageFinished(view, url);
            }
        });

        // Registered before the load below, because an added interface becomes visible to scripts
        // from the next page load on.
        webView.addJavascriptInterface(new JSInterface(), "jsInterface");

        // getWebHtml reads mQuiz without a null check, so the fragment must be created with a quiz
        // in its arguments.
        webView.loadDataWithBaseURL(browserJSUrl, getWebHtml(), "text/html", "UTF-8", null);
        return view;

    }

    /**
     * The page is head (carrying the select-option script), body content, answering script and
     * bottom. Display type "1" gets the choice layout with getDoWorkJs; "2" and "3" get the ask
     * layout with getDoWorkJs2; any other type gets empty content but still falls into the
     * getDoWorkJs2 branch.
     */
    public String getWebHtml() {
        String select_js = JavaScriptTools.getSelectOptionJS();
        String html_head = PrimTestHtmlTools.getHtmlHead("", "", "", select_js);
        String html_bottom = PrimTestHtmlTools.getHtmlBottom();

        String html_content = "";
        switch (mQuiz.getDisplay_type()) {
            case "1":
                html_content = getChoiceQuestionHtml();
                break;
            case "2":
            case "3":
                html_content = getAskQuestionHtml();
                break;
            default:
                break;
        }

        String _html = "";
        if(mQuiz.getDisplay_type().equals("1")){
            _html = html_head + html_content +
                    PrimTestHtmlTools.getDoWorkJs() + html_bottom;
        }else{
            _html = html_head + html_content +        //        head  + body中间内容
                    PrimTestHtmlTools.getDoWorkJs2() + html_bottom;
        }

        LogUtil.saveHtml(_html, "aaaaa");
        return _html;

    }

    /**
     * 获取选择题Html
     *
     * @return
     */
    private String getChoiceQuestionHtml() {
        String choiceHtml = "";
        String choiceImgUrl = "";
        String choiceText = "";
        if(mQuiz.getQuestion() != null){
            // A quiz with a question must also have non-null images here, since getUrl is called
            // on them directly.
            choiceImgUrl = mQuiz.getQuestion().getImages().getUrl();
            choiceText = mQuiz.getQuestion().getContent();
        }


        // flag records whether a title block was emitted, which then decides how the asks are
        // labelled.
        boolean flag = false;
        if (!choiceText.equals("") || !choiceImgUrl.equals("")) {
            choiceHtml = PrimTestHtmlTools.getQuestionTitleHtml(choiceText, choiceImgUrl, mQuiz.getQuestion_no()+"题");
            //                这是题目
            flag = true;
        }

        ArrayList<Ask> askModelList = mQuiz.getAsk_list();
        for (int i = 0; i < askModelList.size(); i++) {
            Ask askData = askModelList.get(i);
            String askNumber ;

            // Labels for question 5: several asks with no title give "5、(1)", then "(2)", "(3)";
            // several asks under a title give "(1)", "(2)"; a single ask under a title gets "",
            // and a single ask with no title gets "5题".
            if (askModelList.size() > 1) {
                if (flag == false) {
                    if (i == 0) {
                        askNumber = mQuiz.getQuestion_no() + "、(" + (i + 1) + ")";
                    } else {
                        askNumber = "(" + (i + 1) + ")";
                    }
                } else {
                    askNumber = "(" + (i + 1) + ")";
                }
            } else {
                if (flag == true) {
                    askNumber = "";
                } else {
                    askNumber = mQuiz.getQuestion_no()+"题";
                }
            }

            choiceHtml += PrimTestHtmlTools.getOneSelectQuestionHtml(askData, askNumber);
        }

        // Title and every ask fragment end up inside one div of class explain.
        choiceHtml = "<div class=\"explain\">\n" +
                choiceHtml + "</div>\n";

        return choiceHtml;
    }

    /**
     * 获取问答题目html
     *
     * @return
     */
    private String getAskQuestionHtml() {
        String questionTitle = "";
        String img_url_ = "";
        if(mQuiz.getQuestion() != null){
            questionTitle = mQuiz.getQuestion().getContent();
            img_url_ = mQuiz.getQuestion().getImages().getUrl();
        }

        String askQuestionHtml = "";


        boolean is_setQuestionTitle = false;
        // Unlike the choice layout, a title block is always emitted; with no text and no image it
        // carries an empty label.
        if (questionTitle.equals("") && img_url_.equals("")) {
            askQuestionHtml = PrimTestHtmlTools.getQuestionTitleHtml(questionTitle, img_url_, "");
            is_setQuestionTitle = false;
        } else {
            askQuestionHtml = PrimTestHtmlTools.getQuestionTitleHtml(questionTitle, img_url_, mQuiz.getQuestion_no()+"题");
            is_setQuestionTitle = true;
        }

        // Set only for asks that have options, so an ask without options reuses the previous
        // label, or "" at the start. Example, question 4, no title, two asks where only the first
        // has options: both get "4(1)".
        String askNumber = "";
        ArrayList<Ask> askModelList = mQuiz.getAsk_list();
        for (int i = 0; i < askModelList.size(); i++) {

            Ask askData = mQuiz.getAsk_list().get(i);

            if (askData.getOptions().size() > 0) {//如果问题有选项
                if (askModelList.size() > 1) {

                    if (is_setQuestionTitle == false) {
                        if (i == 0) {
                            // No 、 separator here, unlike the choice layout: question 4 gives
                            // "4(1)".
                            askNumber = mQuiz.getQuestion_no() + "(" + (i + 1) + ")";

                        } else {
                            askNumber = "(" + (i + 1) + ")";
                        }

                    } else {
                        askNumber = "(" + (i + 1) + ")";
                    }

                } else {
                    if (is_setQuestionTitle == true) {
                        askNumber = "";
                    } else {
                        askNumber = mQuiz.getQuestion_no()+"题";
                    }
                }

            }

            askQuestionHtml += PrimTestHtmlTools.getAskQuestionHtml2(askData, askNumber);

        }

        askQuestionHtml = "<div class=\"explain\">\n" +
                askQuestionHtml + "</div>\n";
        return askQuestionHtml;
    }

    class JSInterface {

        @JavascriptInterface
        public void check_result(String ask_id) {

            // An ask_id matching no ask changes nothing; a quiz with no asks keeps the flag on the
            // quiz itself.
            if (mQuiz.getAsk_list().size() > 0) {
                for (Ask askData_ : mQuiz.getAsk_list()) {
                    if (ask_id.equals(askData_.getAsk_id())) {
                        askData_.setIs_show_check_result(true);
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

            // Bridge calls arrive on a WebView background thread, so the work is posted to the
            // activity's handler; when the handler is null the answer is not recorded.
            if (summerDoHomeWorkActivity.handler != null) {
                summerDoHomeWorkActivity.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dealUserOptJudge(question_id, option);

                        // Done only when every ask has a non-empty judgement; a quiz with no asks
                        // counts as done at once.
                        boolean is_all_done = true;
                        for (Ask tmp : mQuiz.getAsk_list()) {
                            if (tmp.getJudge().equals("")) {
                                is_all_done = false;
                                break;
                            }
                        }

                        if (is_all_done == true && summerDoHomeWorkActivity.getmQuizBean().getQuestion_list().contains(mQuiz)) {
                            // setShowPager receives the current quiz's own index; contains and
                            // indexOf both match by equals.
                            int nextItem = summerDoHomeWorkActivity.getmQuizBean().getQuestion_list().indexOf(mQuiz);
                            summerDoHomeWorkActivity.setShowPager(nextItem);
                        }
                    }


                });
            }
        }


        /**
         * Stores option on the ask whose id matches. A one-character option is copied to the quiz
         * judgement as is. A longer option is taken as a verdict: the quiz becomes 我答错了 if any ask
         * is 我答错了 or still empty, else 我答对了. E.g. two asks, first 我答对了, second now 我答对了 gives
         * 我答对了; with the second still empty, 我答错了.
         */
        private void dealUserOptJudge(String question_id, String option) {
            //用户选择的选项，赋予相应结果
            if (mQuiz.getAsk_list().size() > 0) {
                for (Ask askData : mQuiz.getAsk_list()) {
                    if (question_id.equals(askData.getAsk_id())) {
                        askData.setJudge(option);

                        if(option.length() > 1){
                            // 有未作答或答错的小题时，整题判为答错
                            boolean haveJWC = false;
                            // Scans all asks, including the one just set, and keeps going after
                            // the first match.
                            for(Ask tmp : mQuiz.getAsk_list()){
                                if(tmp.getJudge().equals("我答错了") || tmp.getJudge().equals("")){
                                    haveJWC = true;
                                }
                            }
                            if(haveJWC == true){
                                mQuiz.setJudge("我答错了");
                            }else{
                                mQuiz.setJudge("我答对了");
                            }
                            break;
                        }else{
                            mQuiz.setJudge(option);
                        }
                        break;
                    }
                }
            } else {
                // Without asks, the option becomes the quiz judgement whatever its length.
                mQuiz.setJudge(option);
            }

        }

    }



}
