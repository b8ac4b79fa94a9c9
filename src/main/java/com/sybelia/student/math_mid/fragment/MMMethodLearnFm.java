/*
 * Fragment that renders a method-learning page in a WebView. onCreateView inflates the layout,
 * finds the WebView and enables JavaScript. refreshUI builds the page from the MidHtmlTools head,
 * the learn body for the bean, a stepping script and the bottom, then loads it. refreshUI needs
 * onCreateView to have run first, because the WebView field is null before that.
 */
package com.sybelia.student.math_mid.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sybelia.student.R;
import com.sybelia.student.math_mid.bean.MMMethodLearnBean;
import com.sybelia.student.math_mid.webtools.MidHtmlTools;

public class MMMethodLearnFm extends Fragment {

    private WebView webview_method_learn;
    private String html;
    /**
     * Base URL for loadDataWithBaseURL, so relative references in the generated page resolve
     * against the app's assets folder.
     */
    private String browserJSUrl = "file:///android_asset/";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mm_fm_method_learn, container, false);
        initView(view);
        initWidget();
        initData();
        return view;
    }
    private void initView(View view)
    {
        webview_method_learn = (WebView)view.findViewById(R.id.webview_method_learn);
    }
    private void initWidget()
    {
        webview_method_learn.getSettings().setJavaScriptEnabled(true);
    }
    private void initData()
    {

    }

    public void refreshUI(MMMethodLearnBean mMMMethodLearnBean)
    {
        // Reveals the li items under .method one per next-btn click, starting from index 1, and
        // hides the button when the last one is shown; with 4 items, the third click shows item 3
        // and hides the button. It runs on document ready, so it binds after the content placed
        // before it.
        String click_js = "<script> $(function(){\n" +
                "            var i = 0;\n" +
                "            var items = $(\".method li\"); // li的集合\n" +
                "            var last = items.length - 1;\n" +
                "            $(\".method .next-btn\").on(\"click\",function(){ //class属性值为.method的标签下的标签a（.next-btn）被点击时，执行的function \n" +
                "                ++i;\n" +
                "                if(i == last){\n" +
                "                   $(\".method .next-btn\").hide(); // 当最后一个li显示时，.next-btn隐藏\n" +
                "                }\n" +
                "                items.eq(i).show(); // 数组items中下标为i的li显示\n" +
                "            });\n" +
                "        });</script>";
        String contentHtml = MidHtmlTools.getBookLearnHtml(mMMMethodLearnBean);
        html = MidHtmlTools.getHtmlHead() + contentHtml + click_js
                + MidHtmlTools.getHtmlBottom();
        webview_method_learn.loadDataWithBaseURL(browserJSUrl, html,
                "text/html", "UTF-8",null);
    }
}
