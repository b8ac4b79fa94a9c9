/*
 * Fragment that shows a method-example page in a WebView. onCreateView inflates the layout, finds
 * the WebView and turns on JavaScript. refreshUI then builds a full page and loads it: the
 * MidHtmlTools head, the example body for the bean, an inline script and the MidHtmlTools bottom.
 * refreshUI must run after onCreateView, because the WebView field is null until then.
 */
package com.sybelia.student.math_mid.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sybelia.student.R;
import com.sybelia.student.math_mid.bean.MMMethodLearnBean;
import com.sybelia.student.math_mid.webtools.MidHtmlTools;
import com.sybelia.student.util.LogUtil;

public class MMMethodExampleFm extends Fragment {

    private WebView webview_method_example;
    private String html;
    /**
     * Base URL passed to loadDataWithBaseURL, so relative references in the generated page resolve
     * inside the app's assets folder.
     */
    private String browserJSUrl = "file:///android_asset/";
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mm_fm_method_example, container, false);
        initView(view);
        initWidget();
        initData();
        return view;
    }

    private void initView(View view)
    {
        webview_method_example = (WebView)view.findViewById(R.id.webview_method_example);
    }
    private void initWidget()
    {
        // JavaScript has to be on for the script injected by refreshUI to run.
        webview_method_example.getSettings().setJavaScriptEnabled(true);
    }
    private void initData()
    {

    }

    public void refreshUI(MMMethodLearnBean mMMMethodLearnBean)
    {
        // The first handler reveals one more li under .example on each next-btn click, starting at
        // index 1, and hides the button once the last index is shown; with 3 items, the first
        // click shows item 1 and the second shows item 2 and hides the button. The second handler
        // toggles an item's .idea block and the em point-top class. It binds at once rather than
        // on document ready.
        String click_js = "<script>  $(function(){\n" +
                "            var i = 0;\n" +
                "            var items = $(\".example li\");\n" +
                "            var last = items.length - 1;\n" +
                "            $(\".example .next-btn\").on(\"click\",function(){ //当.example下的 .next-btn被点击时执行此函数\n" +
                "                ++i;\n" +
                "                if(i == last){\n" +
                "                   $(\".example .next-btn\").hide();\n" +
                "                }\n" +
                "                items.eq(i).show();\n" +
                "            });\n" +
                "        });" +
                "$(\".example .study li\").on(\"click\",function(){  //.example .study li被点击时执行此函数\n" +
                "            var att = $(this).find(\".idea\").css(\"display\");\n" +
                "            if(att == \"block\"){\n" +
                "                $(this).find(\"em\").removeClass(\"point-top\");\n" +
                "                $(this).find(\".idea\").hide();\n" +
                "            }else{\n" +
                "                $(this).find(\"em\").addClass(\"point-top\");\n" +
                "                $(this).find(\".idea\").show();\n" +
                "            }\n" +
                "        });</script>";
        String contentHtml = MidHtmlTools.getBookLearnExampleHtml(mMMMethodLearnBean);
        // The script goes after the content, so the .study li elements already exist when the
        // second handler binds without waiting for document ready.
        html = MidHtmlTools.getHtmlHead() + contentHtml + click_js
                + MidHtmlTools.getHtmlBottom();
        LogUtil.showError(getClass(), "===" + html);
        webview_method_example.loadDataWithBaseURL(browserJSUrl, html,
                "text/html", "UTF-8",null);
    }
}
