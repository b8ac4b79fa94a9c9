/*
 * Builds the HTML strings for a math question page. getHtmlHead opens the document, loads the
 * stylesheet, MathJax and jQuery, and inlines the caller's script; the question builders produce
 * the body fragments; getHtmlBottom closes the document, so a page is head, then fragments, then
 * bottom. Every answer row gets a hidden vc element holding the question id and a var element
 * holding a letter. The click handlers from getDoWorkJs and getDoWorkJs2 read those back and pass
 * them to jsInterface.jump_question, and they expect the fragments to sit under an element with
 * class explain. Rows are highlighted with the changeGreen class, once when the markup is built
 * and again in the browser on each click.
 */
package com.sybelia.student.math.webtools;

import com.sybelia.student.math.bean.Ask;
import com.sybelia.student.math.bean.Option;
import com.sybelia.student.util.LogUtil;

public class PrimTestHtmlTools {

    /**
     * 获取html的头部
     */
    public static String getHtmlHead(String... JSs) {
        // Snippets are joined in argument order with no separator, so each one must end its own
        // statements; with no arguments the head still gets an empty script element.
        String js = "";
        for (String s : JSs) {
            js += s;
        }

        // The escapes collapse twice: the Java source text \"\\\\(\" becomes the JS string \\( and
        // MathJax reads it as the \( inline delimiter, alongside $...$; $$...$$ and \[...\] mark
        // display math, and processEscapes lets \$ show a literal dollar sign. The stylesheet,
        // MathJax and jQuery load by relative paths, so they resolve against the page's base
        // location. The string ends with an open body tag, which getHtmlBottom closes.
        String html_head = "<!DOCTYPE html>\n" +
                "<html>\n" +
                "<head>\n" +
                "<meta charset=\"utf-8\">\n" +
                "<meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge,chrome=1\">\n" +
                "<title></title>\n" +
                "<meta name=\"description\" content=\"\">\n" +
                "<meta name=\"keywords\" content=\"\">" +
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
                "<script type=\"text/javascript\"\nsrc=\"./MathJax/MathJax.js?config=TeX-AMS_HTML\"></script>" +
                "<script type=\"text/javascript\" src=\"./math/jquery-2.0.0.min.js?config=default\"></script>\n" +
                "<script language=\"javascript\">\n" + js + "\n" + "</script>\n" +
                "</head><body >";
        return html_head;
    }

    /**
     * 获取html的尾部
     */
    public static String getHtmlBottom() {
        // Closes the body and html elements left open at the end of getHtmlHead.
        return "</body></html>";
    }

    /**
     * 获取单选题的内容
     */
    public static String getOneSelectQuestionHtml(Ask ask, String num) {
        String hh = "";
        String option_content = "", option_img = "";
        Option o;
        // Each option becomes one dd row: a hidden vc with the question id for the click handler,
        // a var with the option letter in upper case, the option text in a p, and the option image
        // when its URL is non-empty.
        for (int i = 0; i < ask.getOptions().size(); i++) {
            o = ask.getOptions().get(i);
            option_content = o.getContent();
            option_img = o.getImage().getUrl();

            // Both checks compare against the upper-cased letter, so judge and user answer must
            // already be upper case to match. For options a, b, c with judge "B" and user answer
            // "C", rows B and C get changeGreen and A does not. getJudge, getUser_answer and each
            // option's getImage must be non-null, because methods are called on them directly.
            if (ask.getJudge().equals(o.getOption().toUpperCase()) ||
                    ask.getUser_answer().equals(o.getOption().toUpperCase())) {  //如果选项和 正确答案相同 或 选项和用户的答案相同 则改变颜色
                hh += " <dd><vc hidden>" + ask.getAsk_id() + "</vc><var class=\"changeGreen\">" + o.getOption().toUpperCase() + "</var><p>"
                        + option_content + "</p>" + PrimTestHtmlTools.getImageHtml(option_img)
                        + "</dd>";
            } else {
                hh += " <dd><vc hidden>" + ask.getAsk_id() + "</vc><var>" + o.getOption().toUpperCase() + "</var><p>"
                        + option_content + "</p>" + PrimTestHtmlTools.getImageHtml(option_img)
                        + "</dd>";
            }
        }

        // The title block goes before the options, and it is empty when the subject has neither
        // text nor an image URL.
        String head = PrimTestHtmlTools.getQuestionTitleHtml(ask.getSubject().getContent(), ask.getSubject().getImage().getUrl(), num);
        // The dl gets class answer, which the selector .explain .answer dd in the click scripts
        // depends on.
        String table = "<table width=\"100%\" border=\"0\" cellspacing=\"0\" id=\"contactTable\"><tr><dl class=\"answer bg\">"
                + hh +
                "</dl></tr></table>";

        return head + table;
    }

    /**
     * 获取题干的内容
     */
    public static String getQuestionTitleHtml(String question_title, String img_url, String num) {
        String html;
        // Only both values empty gives ""; for example, title "" with image "a.png" still builds
        // the block, with an empty p followed by the image.
        if (question_title.equals("") && img_url.equals("")) {
            html = "";
        } else {
            html = "<div class=\"title bg\">\n" +
                    "        <var>" + num + "</var>\n" +
                    "        <p>" + question_title + "</p>\n" +
                    getImageHtml(img_url) +
                    "        </div>\n";
        }
        return html;
    }

    /**
     * 根据图片请求地址生成html字符串
     *
     * @return html
     */
    public static String getImageHtml(String img_url) {
        String html = "";
        // An empty URL gives an empty string, so callers can append the result without checking; a
        // null URL is not accepted, since equals is called on it.
        if (!img_url.equals("")) {
            html = "<p><img src=\"" + img_url + "\" alt=\"\"/></p>";
        }
        return html;
    }

    /**
     * Builds a self-check question: the title, a collapsible reference answer, then two fixed
     * rows, A "我答对了" and B "我答错了". Here getJudge holds the text of the row the student picked, not
     * a letter.
     */
    public static String getAskQuestionHtml2(Ask ask, String num) {
        //获取全部的题干内容
        String ques_title = getQuestionTitleHtml(ask.getSubject().getContent(), ask.getSubject().getImage().getUrl(), num);

//获取参考答案的内容
        String answer = " <dt class=\"title bg answer-title\">\n" +
                "                <h4><em></em>参考答案</h4>\n" +
                "                <div class=\"consult\">" + ask.getAnswer().getContent() + getImageHtml(ask.getAnswer().getImage().getUrl()) + "</div>\n" +
                "            </dt>";

        String html = "";
        // Judge "我答对了" marks row A, "我答错了" marks row B, and "" marks neither. Any other value
        // matches no branch, and the method returns an empty string.
        if (ask.getJudge().equals("我答对了")) {
            html = "<dl class=\"answer bg\">\n"
                    + ques_title
                    + answer
                    + "            <dd  id=\"right\"><vc hidden>" + ask.getAsk_id() + "</vc><var class=\"changeGreen\">A</var><p>我答对了</p></dd>\n" +
                    "            <dd  id=\"wrong\" ><vc hidden>" + ask.getAsk_id() + "</vc><var class=\"\">B</var><p>我答错了</p></dd>\n"
                    + "        </dl>\n";
        } else if (ask.getJudge().equals("我答错了")) {
            html = "<dl class=\"answer bg\">\n"
                    + ques_title
                    + answer
                    + "            <dd  id=\"right\"><vc hidden>" + ask.getAsk_id() + "</vc><var  class=\"\">A</var><p>我答对了</p></dd>\n" +
                    "            <dd  id=\"wrong\" ><vc hidden>" + ask.getAsk_id() + "</vc><var class=\"changeGreen\">B</var><p>我答错了</p></dd>\n"
                    + "        </dl>\n";
        } else if (ask.getJudge().equals("")) {
            html = "<dl class=\"answer bg\">\n"
                    + ques_title
                    + answer
                    + "            <dd  id=\"right\"><vc hidden>" + ask.getAsk_id() + "</vc><var class=\"\">A</var><p>我答对了</p></dd>\n" +
                    "            <dd  id=\"wrong\" ><vc hidden>" + ask.getAsk_id() + "</vc><var class=\"\">B</var><p>我答错了</p></dd>\n"
                    + "        </dl>\n";
        }

        // Logs the user's result through LogUtil before returning; the markup does not depend on
        // it.
        LogUtil.showError(PrimTestHtmlTools.class, ask.getUser_result() + "用户答案");

        return html;
    }

    /**
     * The result already carries its own script element, so it goes into body markup; passing it
     * to getHtmlHead would nest it inside that method's script element. Clicking an answer row
     * marks only that row green and sends its vc id and var letter to jsInterface.jump_question.
     * Clicking .answer-title toggles the .consult block and the point-bottom class on its em
     * arrow.
     */
    public static String getDoWorkJs() {
        // The pieces are joined without line breaks, so each JS // comment ends with \n; without
        // it, the comment would swallow the code that follows. The toggle reads display, so a
        // .consult that starts visible is hidden on the first click.
        String js =
                "$(\".explain .answer dd\").on(\"click\",function(){" +
                        "  //当.explain下的 .answer下的 dd标签被点击时执行此函数\n" +
                        "$(this).find(\"var\").addClass(\"changeGreen\"); // .explain .answer dd 下的var标签添加样式.changeGreen\n" +
                        "$(this).siblings().find(\"var\").removeClass(\"changeGreen\");  // .explain .answer dd的兄弟标签dd移除加样式.changeGreen\n" +
                        "jsInterface.jump_question($(this).find(\"vc\").text(),$(this).find(\"var\").text());" +
                        "}); " +

                        "$(\".answer-title\").on(\"click\",function(){" +
                        "   //.answer-title被点击时执行此函数\n" +
                        "            var block = $(this).find(\".consult\").css(\"display\");\n" +
                        "            if(block == \"block\"){\n" +
                        "                $(this).find(\"em\").addClass(\"point-bottom\");\n" +
                        "                $(this).find(\".consult\").hide();\n" +
                        "            }else{\n" +
                        "                $(this).find(\"em\").removeClass(\"point-bottom\");\n" +
                        "                $(this).find(\".consult\").show();\n" +
                        "            }\n" +
                        "        }" +
                        ");";
        js = "<script>" + js + "</script>";

        return js;

    }


    /**
     * 此处的选择获取选项内容，而不是选项的字母
     */
    public static String getDoWorkJs2() {
        // find("p") also matches the paragraph that wraps an option image, but that paragraph
        // holds no text, so only the option content comes through. For rows from
        // getAskQuestionHtml2 the value is "我答对了" or "我答错了".
        String js =
                "$(\".explain .answer dd\").on(\"click\",function(){" +
                        "  //当.explain下的 .answer下的 dd标签被点击时执行此函数\n" +
                        "$(this).find(\"var\").addClass(\"changeGreen\"); // .explain .answer dd 下的var标签添加样式.changeGreen\n" +
                        "$(this).siblings().find(\"var\").removeClass(\"changeGreen\");  // .explain .answer dd的兄弟标签dd移除加样式.changeGreen\n" +
                        "jsInterface.jump_question($(this).find(\"vc\").text(),$(this).find(\"p\").text());" +
                        "}); " +

                        "$(\".answer-title\").on(\"click\",function(){" +
                        "   //.answer-title被点击时执行此函数\n" +
                        "            var block = $(this).find(\".consult\").css(\"display\");\n" +
                        "            if(block == \"block\"){\n" +
                        "                $(this).find(\"em\").addClass(\"point-bottom\");\n" +
                        "                $(this).find(\".consult\").hide();\n" +
                        "            }else{\n" +
                        "                $(this).find(\"em\").removeClass(\"point-bottom\");\n" +
                        "                $(this).find(\".consult\").show();\n" +
                        "            }\n" +
                        "        }" +
                        ");";
        js = "<script>" + js + "</script>";

        return js;

    }
}
