/*
 * Builds the HTML text for a wrong-question review page: the shared head with MathJax and jQuery,
 * per-question blocks that mark the user's answer against the right one, a video list section, and
 * the jQuery scripts that drive the page. Callers join getHtmlHead, the question and video
 * fragments, and getHtmlBottom. The scripts from getvideoJs and getOneAskAppriseJs report clicks
 * through a page object named jsInterface, passing the id attributes that the fragment methods
 * build. The fragment methods compare strings with equals, so the bean fields they read must be
 * non-null.
 */
package com.sybelia.student.math.webtools;

import android.text.TextUtils;

import com.sybelia.student.math.bean.Ask;
import com.sybelia.student.math.bean.Option;
import com.sybelia.student.math.bean.WorkBookKnowledgeBean;
import com.sybelia.student.math.bean.accessError.ErrorQuestion;
import com.sybelia.student.math.bean.summer.SummerErrorQuestion;

import java.util.ArrayList;
import java.util.List;

public class PrimErrorHtml {

    /**
     * A null value becomes the text "null", and the characters <, >, &, ' and " become entities.
     */
    private static String escape(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * Builds the same head as PrimAcessHtmlTools.getHtmlHead, except that it links style.css. The
     * joined scripts land in one inline block, and the body is left open for getHtmlBottom.
     */
    public static String getHtmlHead(String... JSs) {
        String js = "";

        for (String s : JSs) {
            js += s;
        }

        String html_head = "<!DOCTYPE html>\n" +
                "<html>\n"
                + "<head>\n"
                + "<meta charset=\"utf-8\">\n"
                + "<meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge,chrome=1\">\n" +
                "<title></title>\n" +
                "<meta name=\"description\" content=\"\">\n" +
                "<meta name=\"keywords\" content=\"\">"+
                "<link href=\"./math/css/style.css\" rel=\"stylesheet\">\n" +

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
                "src=\"./MathJax/MathJax.js?config=TeX-AMS_HTML\"></script><script type=\"text/javascript\" src=\"./math/jquery-2.0.0.min.js?config=default\"></script>\n" +
                "<script language=\"javascript\">\n" +
                js + "\n" +
                "</script>\n" +
                "</head><body >";

        return html_head;
    }

    public static String getHtmlBottom() {

        return "</body></html>";

    }

    /**
     * On document ready, binds every dd inside a .section so that a click passes that dd's id to
     * jsInterface.click_position. In getVideo and getSummerVideo that id is a name, an underscore
     * and a video URL.
     */
    public static String getvideoJs() {
        return  "$(function(){\n" +
                "$('.section dd').on('click',function(){\n"+
                "jsInterface.click_position($(this).attr(\"id\"));"+
                "})\n" +
                "})";
    }


    public static String getErrorOneSelectQuestionHtml(Ask ask, String num) {


        String hh = "";

        // user_answer must be non-null because equals is called on it. The answer counts as right
        // only on an exact string match with the answer option.
        String user_answer = ask.getUser_answer();
        String right_answer = ask.getAnswer().getOption();
        boolean is_right;
        if (user_answer.equals(right_answer)) {
            is_right = true;
        } else {
            is_right = false;
        }

        for (int i = 0; i < ask.getOptions().size(); i++) {
            Option o = ask.getOptions().get(i);
            String option_content = o.getContent();
            String option_img = o.getImage().getUrl();

            String style_html;

            // Marking rules, for example with right answer B and user answer C: B gets the blue
            // tick, C gets the red cross, and the other options show their own letter. When the
            // user is right, only their option gets the tick.
            if (!is_right) {
                // 做错了 标绿色跟红色
                if (o.getOption().equals(right_answer)) {
                    style_html = "<var class=\"changeBlue\"><em class=\"yes\"></em></var>";
                } else if (o.getOption().equals(user_answer)) {
                    style_html = "<var class=\"changeRed\"><em class=\"no\"></em></var>";
                } else {
                    style_html = "<var>" + escape(o.getOption()) + "<em></em></var>";
                }
            } else {
                // 做正确了;
                if (o.getOption().equals(user_answer)) {
                    style_html = "<var class=\"changeBlue\"><em class=\"yes\"></em></var>";
                } else {
                    style_html = "<var>" + escape(o.getOption()) + "<em></em></var>";
                }
            }


            hh += getErrorOneSelectItem(style_html, option_content, option_img);

        }

        // The title block comes before the options and is empty when the subject has neither text
        // nor image.
        String head = getQuestionTitleHtml(ask.getSubject().getContent(), ask.getSubject().getImage().getUrl(), num);

        String table = "<dl class=\"answer bg\">" + hh + "</dl>";

        return " <div class=\"result\">\n" + head + table + " </div>\n";

    }


    public static String getQuestionTitleHtml(String question_title, String img_url, String num) {
        String html;
        // Both arguments must be non-null, and an empty string counts as absent. num is escaped,
        // while question_title is placed as given.
        if (question_title.equals("") && img_url.equals("")) {
            html = "";
        } else {
            html = "<div class=\"title bg\">\n" +
                    "        <var>" + escape(num) + "</var>\n" +
                    "        <p>" + question_title + "</p>\n" +
                    getImageHtml(img_url) +
                    "        </div>\n";
        }
        return html;
    }

    public static String getErrorOneSelectItem(String varStr, String option_content, String option_img) {
        // varStr is the marker markup built by the caller and is inserted as is, followed by the
        // option text and its image, if any.
        return "<dd>" + varStr + "<p>" + option_content + "</p>" + getImageHtml(option_img) + "</dd>\n";
    }

    public static String getImageHtml(String img_url) {
        String html = "";
        // An empty URL gives no image paragraph; a non-empty one is escaped into the src
        // attribute.
        if (!img_url.equals("")) {
            html = "<p><img src=\"" + escape(img_url) + "\" alt=\"\"/></p>";
        }

        return html;
    }


    /**
     * 拼接错题对错的图片
     */
    public static String getErrorAskQuestionHtml(Ask ask, String num) {

        String ques_title = getQuestionTitleHtml(ask.getSubject().getContent(), ask.getSubject().getImage().getUrl(), num);

        // Only a user_result of exactly "1" counts as right.
        String user_result = ask.getUser_result();
        boolean is_right;
        if (user_result.equals("1")) {
            is_right = true;
        } else {
            is_right = false;
        }


        String wrong_style_html;
        // The first row always shows the blue tick beside 我答对了; the second row shows a red cross
        // only when the answer was wrong.
        if (is_right) {
            wrong_style_html = "<var>B</var>";
        } else {
            wrong_style_html = "<var class=\"changeRed\"><em class=\"no\"></em></var>";
        }


        String ques_html = "<dd><var class=\"changeBlue\"><em class=\"yes\"></em></var><p>我答对了</p></dd>\n" +
                "<dd>" + wrong_style_html + "<p>我答错了</p></dd>\n";

        String html = "<dl class=\"answer bg\">\n" + ques_title + ques_html + "</dl>\n";


        return html;


    }


    /**
     * Builds the video list section for one question. Knowledge entries whose qvideo is not "1"
     * come first, labelled with the question number. Per-ask videos follow: a single ask uses the
     * question-number label, while several asks are numbered from 1. Entries whose qvideo is "1"
     * are listed under their own names only if neither step added anything. Example: question_no 3
     * with two asks, only the second having URL u, gives one entry labelled 第（2）题的题目讲解视频 with id
     * 第（2）题的题目讲解视频_u.
     */
    public static String getSummerVideo(SummerErrorQuestion AppriseQuesBean) {


        String content = "";

        boolean ishaveVedio = false;

        List<WorkBookKnowledgeBean> know_list = AppriseQuesBean.getKnowledge_list();

        // Any entry whose qvideo is not "1" sets the flag, whether or not its URL is empty, and so
        // also suppresses the fallback below.
        for (int i = 0; i < know_list.size(); i++) {
            if (!know_list.get(i).getQvideo().equals("1")) {
                ishaveVedio = true;
                // The id is single-quoted, and escape turns any quote in the name or URL into an
                // entity, so the attribute stays intact.
                content += "<dd style=\"display:block\" id='" + escape(know_list.get(i).getName() + "_" + know_list.get(i).getVideo_url()) + "' ><var class=\"vodeo-var\">第" + escape(AppriseQuesBean.getQuestion_no()) + "题视频讲解</var><em></em></dd>\n";

            }
        }

        ArrayList<Ask> list = AppriseQuesBean.getAsk_list();
        // With zero asks the else branch runs and its loop adds nothing.
        if (list.size() == 1) {
            String name = "第" + AppriseQuesBean.getQuestion_no() + "题视频讲解";
            if (!TextUtils.isEmpty(list.get(0).getVideo_url())) {
                ishaveVedio = true;
                content += "<dd  style=\"display:block\"   id='" + escape(name + "_" + list.get(0).getVideo_url()) + "'><var class=\"vodeo-var\">" + escape(name) + "</var><em></em></dd>\n";
            }
        } else {
            for (int i = 0; i < list.size(); i++) {
                String name = "第（" + (i + 1) + "）题的题目讲解视频";
                Ask bean = list.get(i);
                if (!TextUtils.isEmpty(bean.getVideo_url())) {
                    ishaveVedio = true;
                    content += "<dd  style=\"display:block\"   id='" + escape(name + "_" + list.get(i).getVideo_url()) + "'><var class=\"vodeo-var\">" + escape(name) + "</var><em></em></dd>\n";
                }

            }
        }


        // In this fallback, entries with qvideo "1" appear only when no earlier entry was added,
        // and each is labelled with its knowledge name.
        if (!ishaveVedio) {
            for (int i = 0; i < know_list.size(); i++) {
                if (know_list.get(i).getQvideo().equals("1")) {
                    content += "<dd style=\"display:block\" id='" + escape(know_list.get(i).getName() + "_" + know_list.get(i).getVideo_url()) + "'><var class=\"vodeo-var\">" + escape(know_list.get(i).getName()) + "</var><em></em></dd>\n";
                }
            }
        }

        String html = "  <div class=\"section knowledge-point\">\n" +
                "        <dl>\n" +
                " <dt>视频讲解</dt> " +
                content +
                "        </dl>\n" +
                "    </div>\n";

        return html;

    }


    /**
     * Follows the same steps and builds the same output as getSummerVideo, reading the same fields
     * from an ErrorQuestion. For example, two knowledge entries that both have qvideo "1", plus
     * asks without URLs, give two entries named after those knowledge points.
     */
    public static String getVideo(ErrorQuestion AppriseQuesBean) {

        String content = "";

        boolean ishaveVedio = false;

        List<WorkBookKnowledgeBean> know_list = AppriseQuesBean.getKnowledge_list();

        for (int i = 0; i < know_list.size(); i++) {
            if (!know_list.get(i).getQvideo().equals("1")) {
                ishaveVedio = true;
                content += "<dd style=\"display:block\" id='" + escape(know_list.get(i).getName() + "_" + know_list.get(i).getVideo_url()) + "' ><var class=\"vodeo-var\">第" + escape(AppriseQuesBean.getQuestion_no()) + "题视频讲解</var><em></em></dd>\n";

            }
        }

        ArrayList<Ask> list = AppriseQuesBean.getAsk_list();
        if (list.size() == 1) {
            String name = "第" + AppriseQuesBean.getQuestion_no() + "题视频讲解";
            if (!TextUtils.isEmpty(list.get(0).getVideo_url())) {
                ishaveVedio = true;
                content += "<dd  style=\"display:block\"   id='" + escape(name + "_" + list.get(0).getVideo_url()) + "'><var class=\"vodeo-var\">" + escape(name) + "</var><em></em></dd>\n";
            }
        } else {
            for (int i = 0; i < list.size(); i++) {
                String name = "第（" + (i + 1) + "）题的题目讲解视频";
                Ask bean = list.get(i);
                if (!TextUtils.isEmpty(bean.getVideo_url())) {
                    ishaveVedio = true;
                    content += "<dd  style=\"display:block\"   id='" + escape(name + "_" + list.get(i).getVideo_url()) + "'><var class=\"vodeo-var\">" + escape(name) + "</var><em></em></dd>\n";
                }

            }
        }


        // Any flag set by either earlier loop skips this fallback entirely.
        if (!ishaveVedio) {
            for (int i = 0; i < know_list.size(); i++) {
                if (know_list.get(i).getQvideo().equals("1")) {
                    content += "<dd style=\"display:block\" id='" + escape(know_list.get(i).getName() + "_" + know_list.get(i).getVideo_url()) + "'><var class=\"vodeo-var\">" + escape(know_list.get(i).getName()) + "</var><em></em></dd>\n";
                }
            }
        }

        String html = "  <div class=\"section knowledge-point\">\n" +
                "        <dl>\n" +
                " <dt>视频讲解</dt> " +
                content +
                "        </dl>\n" +
                "    </div>\n";

        return html;

    }


    /**
     * Returns one script element that holds the step-by-step explanation logic followed by
     * getvideoJs. The #see, h4, .see-btn and .green a handlers bind as soon as the script runs, so
     * the script must come after those elements in the page. Only the next-button counter and the
     * point-top setup wait for document ready.
     */
    public static String getOneAskAppriseJs() {

        // Clicking next increments i and shows items.eq(i), then hides the button once i equals
        // the last index. items covers every li under .explain, so with four items three clicks
        // reveal indices 1 to 3. Clicks on .see-btn and .green a send their id to
        // jsInterface.jump_next and jsInterface.jump_video.
        String js = "$(\"#see\").on(\"click\",function(){ //id属性值为see的a标签被点击时执行此函数\n" +
                "            $(\".see\").hide();\n" +
                "            $(\".explain .study li:first\").show();\n" +
                "            $(\".explain .next-btn\").css(\"display\",\"block\");\n" +
                "        });\n" +
                "\t\t\n" +
                "        $(function(){\n" +
                "            var i = 0;\n" +
                "            var items = $(\".explain li\");\n" +
                "            var last = items.length - 1;\n" +
                "            $(\".explain .next-btn\").on(\"click\",function(){    //当.explain下的 .next-btn被点击时执行此函数\n" +
                "                ++i;\n" +
                "                if(i == last){\n" +
                "                   $(\".explain .next-btn\").hide();\n" +
                "                }\n" +
                "                items.eq(i).show();\n" +
                "            });\n" +
                "        });\n" +
                "\t\t\n" +
                "\t\t$(function(){  //在页面加载时执行此函数\n" +
                "\t\t\t$(\".explain .study li\").find(\"em\").addClass(\"point-top\");   //.explain .study li下的em标签添加样式point-top\n" +
                "\t\t\t});\n" +
                "\t\t\t\n" +
                "        $(\".explain .study li h4\").on(\"click\",function(){ //.explain .study li被点击时执行此函数\n" +
                "             var att = $(this).next().css(\"display\");  //获取.explain .study li下.idea的display属性值\n" +
                "            if(att == \"block\"){\n" +
                "                $(this).find(\"em\").removeClass(\"point-top\");\n" +
                "                $(this).next().hide();\n" +
                "            }else{\n" +
                "                $(this).find(\"em\").addClass(\"point-top\");\n" +
                "                $(this).next().show();\n" +
                "            }\n" +
                "        });\n" +
                "$(\".see-btn\").on(\"click\",function(){\n" +
                "jsInterface.jump_next($(this).attr(\"id\"));\t\t\t});\n" +
                "$(\".green a\").on(\"click\",function(){\n" +
                "jsInterface.jump_video($(this).attr(\"id\"));        });";

        return "<script>"+js+getvideoJs()+"</script>";
    }
}
