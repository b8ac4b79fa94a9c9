/*
 * Builds HTML strings for pages that render TeX math with MathJax: a head that configures MathJax
 * and inlines caller JavaScript, body fragments for a quiz's review menu and for grouped video
 * lists, and the closing tags. A caller joins a head, a fragment and getHtmlBottom, since each
 * head leaves the body open. Text taken from data beans passes through escape before insertion.
 * The fixed markup and the caller's JavaScript are inserted as given.
 */
package com.sybelia.student.math.activity;

import android.text.TextUtils;

import com.sybelia.student.math.bean.source.SourceVideo;
import com.sybelia.student.math.bean.source.SourceVideoListData;
import com.sybelia.student.math.bean.source.SourceVideoResult;
import com.sybelia.student.math.bean.summer.SummerAccessDataBean;
import com.sybelia.student.math.bean.summer.SummerKnowledgeData;

import java.util.List;

public class SummerPrimAcessHtmlTools {
    /**
     * String.valueOf turns null into the text "null", and htmlEncode turns "a<b" into "a&lt;b".
     */
    private static String escape(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * 获取HTML头部
     */
    public static String getHtmlHead(String... JSs) {
        // The scripts are joined with no separator into one inline script block; with no arguments
        // the block is empty.
        String js = "";
        for (String jsString : JSs) {
            js += jsString;

        }
        // Asset paths are relative, so the page needs a base URL holding mobile/css, MathJax and
        // math. The doubled backslashes in the Java source become "\\(" in the page, which
        // JavaScript reads as \(. That makes inline math $..$ or \(..\) and display math $$..$$ or
        // \[..\].
        String html_head = "<!DOCTYPE html>\n" +
                "<html>\n" +
                "<head>\n" +
                "<meta charset=\"utf-8\">\n" +
                "<meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge,chrome=1\">\n" +
                "<title></title>\n" +
                "<meta name=\"description\" content=\"\">\n" +
                "<meta name=\"keywords\" content=\"\">" +
                "<link href=\"./mobile/css/mobile.css\" rel=\"stylesheet\">\n" +
                "<script type=\"text/x-mathjax-config\">\n" +
                "     MathJax.Hub.Config({\n" +
                "         styles: {\"#MathJax_Message\": {display:'none'}},\n" +
                "         tex2jax: {\n" +
                "             inlineMath: [ ['$','$'], [\"\\\\(\",\"\\\\)\"] ],\n" +
                "             displayMath: [ ['$$','$$'], [\"\\\\[\",\"\\\\]\"] ],\n" +
                "             processEscapes: true\n" +
                "         },\n" +
                "         \"HTML-CSS\": { linebreaks: { automatic: true ,width:\"container\"}},\n" +
                "         showMathMenu:false\n" +
                "     });\n" +
                "</script>\n" +
                "<script type=\"text/javascript\"\n" +
                "src=\"./MathJax/MathJax.js?config=TeX-AMS_HTML\"></script>" +
                "<script type=\"text/javascript\" src=\"./math/jquery-2.0.0.min.js?config=default\"></script>\n" +
                "<script language=\"javascript\">\n" + js + "\n" + "</script>\n" +
                "</head><body >";
        return html_head;
    }


    /**
     * 获取HTML尾部
     */
    public static String getHtmlBottom() {
        // Closes the body and html opened by getHtmlHead or getHtmlSourceHead.
        return "</body></html>";
    }


    public static String getAcessHtml(SummerAccessDataBean summerAccessDataBean) {
        String wrong_test = "";
        // The wrong-answer entry is added once if any question's result is "0", and the loop stops
        // at the first one. Example: results "1", "0", "1" stop at index 1 and include it; all "1"
        // leave it out.
        for (int i = 0; i < summerAccessDataBean.getQuestion_list().size(); i++) {
            if (summerAccessDataBean.getQuestion_list().get(i).getResult().equals("0")) {
                wrong_test = "<dd  id=\"wrong_test\"><var class=\"txt-var\">错题讲解</var><em></em></dd>\n";
                break;
            }
        }
        // Order is the quiz entries, then the knowledge section, which may be empty, then the
        // training entry with the escaped test name.
        String html = " <div class=\"section knowledge-point\">\n" +
                "        <dl>\n" +
                "            <dt class=\"clearfix\"><em class=\"fold\"></em>习题内容</dt>\n" +
                wrong_test +
                "            <dd  id=\"all_test\"><var class=\"txt-var\">全部试题讲解</var><em></em></dd>\n" +
                "        </dl>\n" +
                "    </div>\n" + getKnowListHtml(summerAccessDataBean.getKnowLedge_list()) +
                "    <div class=\"section personaized\">\n" +
                "        <dl>\n" +
                "            <dt class=\"clearfix\"><em class=\"fold\"></em>专项训练</dt>\n" +
                "            <dd  id=\"special\" >《"+escape(summerAccessDataBean.getTest_name())+"》个性化学习试卷<em></em></dd>\n" +
                "        </dl>\n" +
                "    </div>";
        return html;
    }

    /**
     * @param knowledgeList
     * @return 组织知识点的列表
     */
    public static String getKnowListHtml(List<SummerKnowledgeData> knowledgeList) {
        String knowItemhtml = "";
        if (knowledgeList.size() != 0) {
            // Each point gets the id know_ plus its escaped id, so id 12 gives know_12; the
            // entries are then wrapped in the section.
            for (int i = 0; i < knowledgeList.size(); i++) {
                knowItemhtml += "<dd  id=\"know_" + escape(knowledgeList.get(i).getKnowledge_id()) + "\"><var class=\"txt-var\">" + escape(knowledgeList.get(i).getName()) + "</var><em></em></dd>\n";
            }
            knowItemhtml = " <div class=\"section func\">\n" +
                    "        <dl>\n" +
                    "            <dt class=\"clearfix\"><em class=\"fold\"></em>知识点学习</dt>\n" +
                    knowItemhtml +
                    "        </dl>\n" +
                    "    </div>";
        }
        // An empty list returns an empty string, so no section heading appears.
        return knowItemhtml;
    }

    /**
     * Same head as getHtmlHead except that it links recommend.css in place of mobile.css.
     */
    public static String getHtmlSourceHead(String... JSs) {
        String js = "";
        for (String jsString : JSs) {
            js += jsString;

        }
        String html_head = "<!DOCTYPE html>\n" +
                "<html>\n" +
                "<head>\n" +
                "<meta charset=\"utf-8\">\n" +
                "<meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge,chrome=1\">\n" +
                "<title></title>\n" +
                "<meta name=\"description\" content=\"\">\n" +
                "<meta name=\"keywords\" content=\"\">" +
                "<link href=\"./mobile/css/recommend.css\" rel=\"stylesheet\">\n" +
                "<script type=\"text/x-mathjax-config\">\n" +
                "     MathJax.Hub.Config({\n" +
                "         styles: {\"#MathJax_Message\": {display:'none'}},\n" +
                "         tex2jax: {\n" +
                "             inlineMath: [ ['$','$'], [\"\\\\(\",\"\\\\)\"] ],\n" +
                "             displayMath: [ ['$$','$$'], [\"\\\\[\",\"\\\\]\"] ],\n" +
                "             processEscapes: true\n" +
                "         },\n" +
                "         \"HTML-CSS\": { linebreaks: { automatic: true ,width:\"container\"}},\n" +
                "         showMathMenu:false\n" +
                "     });\n" +
                "</script>\n" +
                "<script type=\"text/javascript\"\n" +
                "src=\"./MathJax/MathJax.js?config=TeX-AMS_HTML\"></script>" +
                "<script type=\"text/javascript\" src=\"./math/jquery-2.0.0.min.js?config=default\"></script>\n" +
                "<script language=\"javascript\">\n" + js + "\n" + "</script>\n" +
                "</head><body >";
        return html_head;
    }

    public static String getSourceVideoHtml(SourceVideoResult sourceVideoResult) {
        String videohtml = "";
        // Each group adds a heading with its escaped name and a list of its videos.
        for (int i = 0; i < sourceVideoResult.getSourceVideoListDatas().size(); i++) {
            SourceVideoListData sourceVideoListData = sourceVideoResult.getSourceVideoListDatas().get(i);
            videohtml += " <h3>" + escape(sourceVideoListData.getName()) + "</h3>\n" +
                    "        <ul class=\"video-list\">\n" + getSourceVideoItem(sourceVideoListData) +
                    "        </ul>";
        }
        // The wrapper is added even when there are no groups, giving an empty box.
        videohtml = " <div class=\"wrap-box\">" + videohtml + " </div>";


        return videohtml;
    }

    public static String getSourceVideoItem(SourceVideoListData sourceVideoListData) {
        String videoItemhtml = "";
        for (int i = 0; i < sourceVideoListData.getKlist().size(); i++) {
            SourceVideo sourceVideo = sourceVideoListData.getKlist().get(i);
            // The escaped video id becomes the item id, and the href javascript:; keeps a tap from
            // navigating.
            videoItemhtml += "<li  id=\"" + escape(sourceVideo.getId()) + "\" ><a href=\"javascript:;\"><span class=\"video-icon\"></span>" + escape(sourceVideo.getName()) + "<em></em></a></li>\n";
        }


        return videoItemhtml;
    }


}
