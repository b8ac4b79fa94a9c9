/*
 * Builds HTML fragments as strings for a WebView page that renders math questions with MathJax. A
 * page is put together by concatenating getHtmlHead, which carries the MathJax setup and
 * caller-supplied script text, then any number of question, answer and video fragments, then
 * getHtmlBottom. The fragments call the JavaScript functions jump_question, show_check_result and
 * play_video, so the script passed to the head has to define them. Every piece of text is inserted
 * into the markup without escaping, so the content must already be valid HTML.
 */
package com.sybelia.student.math.webtools;

import android.text.TextUtils;

import com.sybelia.student.math.bean.Answer;
import com.sybelia.student.math.bean.Ask;
import com.sybelia.student.math.bean.Option;
import com.sybelia.student.math.bean.WorkBookKnowledgeBean;
import com.sybelia.student.math.bean.accessError.ErrorQuestion;

import java.util.ArrayList;
import java.util.List;

/**
 * 生产H5页面的String
 */
public class GetHtmlTools {

    /**
     * Joins the script strings in argument order into a single inline script block, and an empty
     * argument list leaves that block empty. The stylesheet and MathJax are loaded from relative
     * ./ paths, so the page has to be loaded with a base URL that contains those folders.
     */
    public static String getHtmlHead(String... JSs){
        String js = "";
        for (String s:JSs) {
            js = js + s;
        }
        // The MathJax config treats $...$ and \(...\) as inline math and $$...$$ and \[...\] as
        // display math. The Java escapes are doubled so the script text holds \\(, which
        // JavaScript reads as \(. processEscapes lets \$ show a literal dollar sign. The head ends
        // by opening <body>, so getHtmlBottom must be appended last.
        String html_head = "<!DOCTYPE html>\n" +
                "<html>\n" +
                "<head>\n" +
                "<meta charset=\"utf-8\">\n" +
                "<meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge,chrome=1\">\n" +
                "<title></title>\n"+
                "<meta name=\"description\" content=\"\">\n" +
                "<meta name=\"keywords\" content=\"\">"+
                "<link href=\"./app1/css/index.css\" rel=\"stylesheet\">\n"

                +"<script type=\"text/x-mathjax-config\">\n" +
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
                "</script>\n"
                +"<script type=\"text/javascript\"\n" +
                "src=\"./MathJax/MathJax.js?config=TeX-AMS_HTML\"></script>" +
                "<script language=\"javascript\">\n"
                +js+
                "\n</script>\n"+
                "</head><body >";
        return html_head;
    }

    /**
     * Closes the body and html elements that getHtmlHead opened.
     */
    public static String getHtmlBottom(){
        return  "</body></html>";
    }

    /**
     * 获取单选题
     *
     * @param ask
     * @return
     */
    public static String getOneSelectQuestionHtml(Ask ask,String num) {
        // Builds one dd element per option, in list order, and an empty option list leaves the dl
        // empty.
        String hh = "";
        for (int i = 0; i < ask.getOptions().size(); i++) {
            Option o = ask.getOptions().get(i);
            String check_class;
            check_class = "JS-dd clr";
            // The option whose letter matches the ask's judge, ignoring case, gets the extra "on"
            // class so it renders as already chosen. For example, judge "b" with options a, b, c
            // marks only the second dd. A null judge throws NullPointerException here.
            if (ask.getJudge().equalsIgnoreCase(o.getOption())){
                check_class = "JS-dd clr on";
            }
            String option_content = o.getContent();
            option_content = dealImageWidth(option_content);
            String option_img = o.getImage().getUrl();
            // The JS-dd class, the hidden h element holding the ask id, and the span.checkbox
            // holding the uppercased letter are exactly what the click handler from
            // JavaScriptTools.getSelectOptionJS reads, so renaming any of them breaks answer
            // reporting.
            hh = hh  +"<dd class=\""+check_class+"\"><h id=\""+ask.getAsk_id()+"\" style=\"display:none\">"+ask.getAsk_id()+"</h><span class=\"checkbox\" >" + o.getOption().toUpperCase() + "</span><p>" +
                    option_content + "</p>" + "<p><img src=\""+option_img+"\" alt=\"\"/></p>" + "</dd>";
        }
        // num is prefixed directly to the subject text, so a caller passing "1." gets "1."
        // followed by the question with no separator.
        String head = getQuestionTitleHtml(ask.getSubject().getContent(),ask.getSubject().getImage().getUrl(),num);
        String table = "<table width=\"100%\" border=\"0\" cellspacing=\"0\" id=\"contactTable\">"+
                "<tr>"+
                "<dl class=\"radio-check\">"+ hh + "</dl>"+
                "</tr>"+
                "</table>";
        return head + table;
    }

    /**
     * 获取单选题选择题答案
     * @param ask
     * @return
     */
    public static String getOneSelectQuestionAnswerHtml(Ask ask) {
        // Passes an empty number, so the answer view shows the question without numbering.
        String head = getQuestionTitleHtml(ask.getSubject().getContent(),ask.getSubject().getImage().getUrl(),"");
        String table =
                "<table width=\"100%\" border=\"0\" cellspacing=\"0\" id=\"contactTable\">"+
                        "<tr>"+
                        "<span >"+ask.getAnswer().getContent()+"</span>"+
                        "</tr>"+
                        "</table>";
        return head +table;
    }

    /**
     * 获取题目
     *
     * @return
     */
    public static String getQuestionTitleHtml(String question_title ,String img_url,String num) {
        // The image paragraph is always emitted, even when img_url is empty.
        return "<p><span >"+num + dealImageWidth(question_title) + "</span></p>"+"<p><img src=\""+img_url+"\" alt=\"\"/></p>\n";
    }
    //   作业中的html拼接
    /**
     * 题目动态布局
     *
     */
    public static String getAskQuestionHtml(String question_id, String question_title ,String result,String img_url,String judge) {
        // When judge is "right" or "wrong", the matching button gets "on" and both onclick
        // handlers become "function(){}", so the choice can no longer be changed. Any other judge
        // leaves both buttons calling jump_question(id, 'right' or 'wrong', button id). A null
        // judge throws NullPointerException.
        String right_btn_class,wrong_btn_class,right_btn_click,wrong_btn_click;
        right_btn_class = "right";wrong_btn_class = "wrong";
        right_btn_click = "jump_question('" + question_id + "', 'right','right_btn_id_" + question_id + "');";
        wrong_btn_click = "jump_question('" + question_id + "', 'wrong','wrong_btn_id_" + question_id + "');";
        if (judge.equals("right")) {
            right_btn_class = "right on";
            right_btn_click = "function(){}";
            wrong_btn_click = "function(){}";
        } else if (judge.equals("wrong")) {
            wrong_btn_class = "wrong on";
            right_btn_click = "function(){}";
            wrong_btn_click = "function(){}";
        }

        // The result panel starts hidden only for an empty judge. For example, judge "" gives
        // display:none until show_check_result reveals it, while "right" gives display:block
        // straight away.
        String check_result_dispaly = "none";
        if (!judge.equals("")) {
            check_result_dispaly = "block";
        }

        // The panel and button ids are built from question_id, and these ids are the ones passed
        // to jump_question, so question ids must be unique within one page.
        String html =
                "<span >"+ question_title+"</span>" +
                        "    <p><img style=\"max-width:\""+"100%"+";\"\" src=\""+img_url+"\" alt=\"\"/></p>\n" +
                        "<a id=\"check_result\" onclick=\"show_check_result('"+question_id+"');\" href=\"javascript:;\" class=\"block-btn\">核对答案</a>\n" +
                        "<div id=\"result_div_"+question_id+"\" class=\"do-test\" style=\"display:"+check_result_dispaly+";\">\n" +
                        "    <p class=\"t clr\"><span class=\"handler\"><a id=\"right_btn_id_"+question_id+"\" href=\"javascript:;\" onclick=\""+right_btn_click+"\" class='"+right_btn_class+"'><i></i>做对了</a><a id=\"wrong_btn_id_"+question_id+"\" href=\"javascript:;\" onclick=\""+wrong_btn_click+"\" class='"+wrong_btn_class+"'><i></i>做错了</a></span><span class=\"cont\">你做对了吗？</span></p>\n" +
                        "    <p class=\"c\" id=\"question_result\">"+result+"</p>\n" +
                        "    <i class=\"arr-w\"></i>\n" +
                        "</div>";
        return html;
    }

    /**
     * Returns its input unchanged, and every caller in this class sends text through it.
     */
    private static String dealImageWidth(String content){
        return  content;
    }



    /**
     * 题目动态布局
     *
     */
    public static String getAskQuestionHtml(int pos,Ask ask,String ques_num) {
        String question_id = ask.getAsk_id();
        String judge = ask.getJudge();
        String question_title = dealImageWidth(ques_num + ask.getSubject().getContent());
        String sub_img =ask.getSubject().getImage().getUrl();
        String result = dealImageWidth(ask.getAnswer().getContent()).replaceAll("$","");
        String result_img = ask.getAnswer().getImage().getUrl();
        String right_btn_class,wrong_btn_class,right_btn_click,wrong_btn_click;
        right_btn_class = "right";wrong_btn_class = "wrong";
        right_btn_click = "jump_question('" + question_id + "', 'right','right_btn_id_" + question_id + "');";
        wrong_btn_click = "jump_question('" + question_id + "', 'wrong','wrong_btn_id_" + question_id + "');";
        if (judge.equals("right")) {
            right_btn_class = "right on";
        } else if (judge.equals("wrong")) {
            wrong_btn_class = "wrong on";
        }

        String check_result_dispaly = "none";
        if (!judge.equals("")) {
            check_result_dispaly = "block";
        }

        String html =
                "<span >"+ question_title+"</span>" +
                        "    <p><img  style=\"max-width:\""+"100%"+";\"\" src=\""+sub_img+"\" alt=\"\"/></p>\n" +
                        "<a id=\"check_result\" onclick=\"show_check_result('"+question_id+"');\" href=\"javascript:;\" class=\"block-btn\">核对答案</a>\n" +
                        "<div id=\"result_div_"+question_id+"\" class=\"do-test\" style=\"display:"+check_result_dispaly+";\">\n" +
                        "    <p class=\"t clr\"><span class=\"handler\"><a id=\"right_btn_id_"+question_id+"\" href=\"javascript:;\" onclick=\""+right_btn_click+"\" class='"+right_btn_class+"'><i></i>做对了</a><a id=\"wrong_btn_id_"+question_id+"\" href=\"javascript:;\" onclick=\""+wrong_btn_click+"\" class='"+wrong_btn_class+"'><i></i>做错了</a></span><span class=\"cont\">你做对了吗？</span></p>\n" +
                        "    <p class=\"c\" id=\"question_result\">"+result+"</p>\n" +
                        "    <p><img  style=\"max-width:\""+"100%"+";\"\" src=\""+result_img+"\" alt=\"\"/></p>\n" +
                        "    <i class=\"arr-w\"></i>\n" +
                        "</div>";
        return html;
    }

    //解题步骤
    public static String getSloveProblemsStepHtml(String... steps) {
        String table = "";
        for (String s:steps) {
            table += "<table><tr><th>"+ 1 +"</th><td>"+ s +"</td></tr></table>\n";
        }
        String html = "<dl class=\"title-content step\">\n" +
                "        <dt>解题步骤</dt>\n" +
                "        <dd>\n" + table +
                "        </dd>\n" +
                "    </dl>";
        return html;
    }

    //知识点视频
    public static String getKnowledgeVideo(String... contents) {
        String content = "";
        for (String c:contents) {
            content += "<li><a href=\"#\"><i class=\"v\"></i><span>"+ c +"</span><i class=\"arr-r\"></i></a></li>";
        }
        String html = "<dl class=\"title-content list\">\n" +
                "    <dt>视频讲解</dt>\n" +
                "    <dd>\n" +
                "        <ul class=\"go-list\">\n" + content +
                "        </ul>\n" +
                "    </dd>\n" +
                "</dl>";
        return html;
    }


    public static String getKnowledgeVideo(List<WorkBookKnowledgeBean> list){
        String html;
        // Exactly one knowledge item renders as a single video block with its thumbnail.
        // Otherwise, including an empty list, the method renders a link list in which each entry
        // calls play_video with that item's URL and shows its name. An empty list leaves the
        // heading over an empty ul.
        if (list.size() == 1){
            html = getVideoHtml("视频讲解",list.get(0).getVideo_image(),list.get(0).getVideo_url());
        }else {
            String content = "";
            for (WorkBookKnowledgeBean bean:list) {
                content += "<li><a href=\"#\" onclick=\"play_video('"+bean.getVideo_url()+"')\"><i class=\"v\"></i><span>"+ bean.getName() +"</span><i class=\"arr-r\"></i></a></li>";
            }
            html = "<br/><dl class=\"title-content list\">\n" +
                    "    <dt>视频讲解</dt>\n" +
                    "    <dd>\n" +
                    "        <ul class=\"go-list\">\n" + content +
                    "        </ul>\n" +
                    "    </dd>\n" +
                    "</dl>";
        }
        return html;
    }

    /**
     * 知识视频列表
     * @param ask_list
     * @return
     */
    public static String getErrorVideo(ArrayList<Ask> ask_list){
        String html;
        // Uses the same one-versus-many choice as getKnowledgeVideo, except that the list entries
        // are labelled with each ask's getJudge value.
        if (ask_list.size()==1){
            html = getVideoHtml("知识视频",ask_list.get(0).getVideo_image(),ask_list.get(0).getVideo_url());
        }else {
            String content = "";
            for (Ask ask:ask_list){
                content += "<li><a href=\"#\" onclick=\"play_video('"+ask.getVideo_url()+"')\"><i class=\"v\"></i><span>"+ ask.getJudge() +"</span><i class=\"arr-r\"></i></a></li>";
            }
            html = "<br/><dl class=\"title-content list\">\n" +
                    "    <dt>知识视频</dt>\n" +
                    "    <dd>\n" +
                    "        <ul class=\"go-list\">\n" + content +
                    "        </ul>\n" +
                    "    </dd>\n" +
                    "</dl>";
        }
        return html;
    }


    /**
     * Concatenates the scripts into one script tag. Unlike getHtmlHead, the result can be placed
     * anywhere in the body.
     */
    public static String getHtmlJS(String... JSs) {
        String js="";
        for (int i=0;i<JSs.length;i++){
            js+=JSs[i];
        }
        return "<script type=\"text/javascript\">" + js + "</script>";
    }

    /**
     * Static markup with fixed reason items: the second item and the summary span carry the "on"
     * class. It has no ids or handlers, so any selection behaviour must come from page script.
     */
    public static String getErrorBtnHtml() {
        return "<ul class=\"wrong-resion\">\n" +
                "        <li><i></i>审题马虎</li>\n" +
                "        <li class=\"on\"><i></i>计算出错</li>\n" +
                "        <li><i></i>没读懂题</li>\n" +
                "        <li><i></i>题的知识不会</li>\n" +
                "        </ul>\n" +
                "        <p class=\"wrong-resion\"><em>错误原因：</em><span class=\"on\"><i></i>审题马虎</span></p>";
    }

    public static String getErrorAskQuestionHtml(String question_title) {
        String html = "<div class=\"text\"><span class=\"num\">2.</span><p class=\"text-cont\">"+ question_title +"</p></div>";
        return "";
    }

    /**
     * 视频讲解
     * @param title
     * @param img_url
     * @param video_url
     * @return
     */
    public static String getVideoHtml(String title, String img_url, String video_url) {
        String s;
        // A null or empty title falls back to a default heading.
        s = TextUtils.isEmpty(title)? "讲解视频":title;
        // The video URL is placed inside a single-quoted JavaScript string within a double-quoted
        // attribute, so it must not contain either quote character.
        String play_video_fun = "play_video('"+video_url+"');";
        String html = "<br/><dl class=\"title-content video\">\n" +
                "    <dt>"+ s +"</dt>\n" +
                "    <dd>\n" +
                "        <a href=\"#\" onclick=\""+play_video_fun+"\">\n" +
                "            <span class=\"mask\">\n" +
                "                <img  style=\"display:block;width:"+"100%"+";height:"+"100%"+"\" src=\""+img_url+"\" alt=\"\"/>\n" +
                "            </span>\n" +
                "        </a>\n" +
                "    </dd>\n" +
                "</dl>";
        return html;
    }

    /**
     * 我的答案
     * @param title
     * @param errorQuestion
     * @return
     */
    public static String getMyAnswerHtml(String title,ErrorQuestion errorQuestion) {
        if (TextUtils.isEmpty(title)){

        }
        String content = "";
        String answer_num = "";
        // Answers are numbered only when there is more than one ask: two asks give "(1)" and
        // "(2)", while a single ask leaves answer_num empty.
        for (int i =0;i<errorQuestion.getAsk_list().size();i++) {
            Ask ask = errorQuestion.getAsk_list().get(i);
            if(errorQuestion.getAsk_list().size() > 1) {
                answer_num = "(" + (i+1) + ")";
            }
            content += "<li><i class=\"v\"></i><span>" +
                    answer_num + ask.getUser_answer() +
                    "</span><i class=\"arr-r\"></i></li>";
        }
        String html = "<br/><dl class=\"title-content list\">\n" +
                "    <dt>"+title+"</dt>\n" +
                "    <dd>\n" +
                "        <ul class=\"go-list\">\n" + content +
                "        </ul>\n" +
                "    </dd>\n" +
                "</dl>";
        return html;
    }

    /**
     * 单个视频链接
     * @param title
     * @param video_url
     * @return
     */
    public static String getOneVideoHtml(String title,String video_url) {
        // The title is inserted as raw HTML inside span.mask, and it is the only visible content
        // of the link.
        String html = "<br/>        <a href=\"#\" onclick=\"play_video('"+video_url+"');\">\n" +
                "            <span class=\"mask\">\n" +
                "                "+title+"" +
                "            </span>\n" +
                "        </a>\n";
        return html;
    }

    /**
     * 题目说明
     * @param question_id
     * @param question_title
     * @param ask_image
     * @return
     */
    public static String getErrorAskHtml(String question_id, String question_title, String ask_image) {
        // question_id does not appear in the output, which holds only the title, the image and the
        // arrow.
        String html = "<span >"+ question_title + "</span>"+"    <p><img  src=\""+ask_image+"\" alt=\"\"/></p>\n" +
                "    <i class=\"arr-w\"></i>\n";
        return html;
    }

    /**
     * 答案
     * @param errorQuestion
     * @return
     */
    public static String getErrorAnswerHtml(ErrorQuestion errorQuestion,String display_type) {
        String content = "";
        String answer_num = "";
        for (int i = 0;i < errorQuestion.getAsk_list().size();i++) {
            Ask ask = errorQuestion.getAsk_list().get(i);
            Answer answer = ask.getAnswer();
            if(errorQuestion.getAsk_list().size() > 1) {
                answer_num = "(" + (i+1) + ")";
            }
            String option;
            // A display_type of "3" drops the option letter and shows only the answer content. Any
            // other value, including null because "3".equals is null-safe, prefixes the letter.
            // For example, two asks with options A and C give "(1)A   ..." and "(2)C   ...".
            if("3".equals(display_type)){
                option = "";
            }else{
                option = answer.getOption();
            }
            content += "<li><i class=\"v\"></i><span>" +
                    answer_num + option+"   " +
                    answer.getContent() +
                    "</span><i class=\"arr-r\"></i>" +"<p><img  src=\""+answer.getImage().getUrl()+"\" alt=\"\"/></p>\n"+
                    "</li>";
        }
        String html = "<br/><dl class=\"title-content list\">\n" +
                "    <dt>正确答案</dt>\n" +
                "    <dd>\n" +
                "        <ul class=\"go-list\">\n" + content +
                "        </ul>\n" +
                "    </dd>\n" +
                "</dl>";
        return html;
    }

    /**
     * 视频讲解文字
     * @param title
     * @param video_url
     * @return
     */
    public static String getVideoListHtml(String title,String video_url) {
        // Returns one list item. Callers gather these items and wrap them with getContentHtml.
        return "<li><a href=\"#\" onclick=\"play_video('"+video_url+"')\"><i class=\"v\"></i><span>"+ title +"</span><i class=\"arr-r\"></i></a></li>";
    }

    /**
     * 视频讲解头
     * @param html_content
     * @return
     */
    public static String getContentHtml(String html_content) {
        // Wraps list items built beforehand, for example by getVideoListHtml, in a section with a
        // fixed heading.
        return "<br/><dl class=\"title-content list\">\n" +
                "    <dt>没有解题思路，查看视频讲解</dt>\n" +
                "    <dd>\n" +
                "        <ul class=\"go-list\">\n" + html_content +
                "        </ul>\n" +
                "    </dd>\n" +
                "</dl>";
    }



}
