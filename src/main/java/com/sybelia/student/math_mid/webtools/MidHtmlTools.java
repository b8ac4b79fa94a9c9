/*
 * Builds the HTML and JavaScript, as plain strings, for the math pages that render learning
 * material, exercises and answer reviews. A caller puts a page together as one of the three head
 * builders, then body fragments from the content builders, then getHtmlBottom, which closes the
 * body and html elements that the head leaves open. Content builders read data beans and nest
 * smaller helpers: getImageHtml, getQuestionTitleHtml, getListItem and getExampleAnswerHtml are
 * reused throughout. The script builders return markup-bound jQuery code whose selectors
 * (.explain, .target, .answer, .green, .see-btn) match classes emitted by the content builders,
 * and which calls back into the host through a global jsInterface object.
 */
package com.sybelia.student.math_mid.webtools;

import com.sybelia.student.application.PreferencesManager;
import com.sybelia.student.math_mid.bean.AccessDataMidBean;
import com.sybelia.student.math_mid.bean.AnswerMid;
import com.sybelia.student.math_mid.bean.MMContent;
import com.sybelia.student.math_mid.bean.MMKnowledgeBean;
import com.sybelia.student.math_mid.bean.MMKnowledgeLearnBean;
import com.sybelia.student.math_mid.bean.MMKnowledgeMedBean;
import com.sybelia.student.math_mid.bean.MMMethodLearnBean;
import com.sybelia.student.math_mid.bean.MMStepBean;
import com.sybelia.student.math_mid.bean.OptionMid;
import com.sybelia.student.math_mid.bean.WorkBookAppriseAskBean;
import com.sybelia.student.math_mid.bean.WorkBookAppriseQuesBean;
import com.sybelia.student.math_mid.bean.WorkBookAppriseStepBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Stateless utility class: every method is static and returns a new string, so calls may happen in
 * any order. The one outside input is the nickname read from PreferencesManager in
 * getBookExamplePointHtml.
 */
public class MidHtmlTools {
    /**
     * Concatenates the given JS fragments in argument order into one inline script in the head.
     * With no arguments that script is empty. The head loads style.css, configures MathJax so that
     * $…$ and \(…\) mark inline math, $$…$$ and \[…\] mark display math, processEscapes lets \$
     * print a literal dollar, and the loading message and math menu stay hidden, then loads
     * MathJax and jQuery. The returned text ends just after an opening body tag.
     */
    public static String getHtmlHead(String... JSs) {
        String js = "";
        // Fragments are inserted raw, without script tags; passing the output of
        // getOneAskAppriseJs or a similar builder here would nest script elements, because those
        // outputs already carry their own tags.
        for (String s : JSs) {
            js += s;
        }
        String html_head = "<!DOCTYPE html>\n" +
                "<html>\n" +
                "<head>\n" +
                "<meta charset=\"utf-8\">\n" +
                "<meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge,chrome=1\">\n" +
                "<title></title>\n" +
                "<meta name=\"description\" content=\"\">\n" +
                "<meta name=\"keywords\" content=\"\"><link href=\"./math/css/style.css\" rel=\"stylesheet\">\n" +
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
                js +
                "\n" +
                "</script>\n" +
                "</head><body >";
        return html_head;
    }

    /**
     * Same page head as getHtmlHead, with the same MathJax setup and script handling; the only
     * difference is that the linked stylesheet is style_white.css.
     */
    public static String getHtmlHeadBodyWhite(String... JSs) {
        String js = "";
        for (String s : JSs) {
            js += s;
        }
        String html_head = "<!DOCTYPE html>\n" +
                "<html>\n" +
                "<head>\n" +
                "<meta charset=\"utf-8\">\n" +
                "<meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge,chrome=1\">\n" +
                "<title></title>\n" +
                "<meta name=\"description\" content=\"\">\n" +
                "<meta name=\"keywords\" content=\"\"><link href=\"./math/css/style_white.css\" rel=\"stylesheet\">\n" +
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
                js +
                "\n" +
                "</script>\n" +
                "</head><body >";
        return html_head;
    }

    /**
     * Same page head as getHtmlHead, but it links style_blue.css. Like the other two head
     * builders, it leaves the body open for getHtmlBottom to close.
     */
    public static String getWebTitleTop(String... JSs) {
        String js = "";
        for (String s : JSs) {
            js += s;
        }
        String html_head = "<!DOCTYPE html>\n" +
                "<html>\n" +
                "<head>\n" +
                "<meta charset=\"utf-8\">\n" +
                "<meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge,chrome=1\">\n" +
                "<title></title>\n" +
                "<meta name=\"description\" content=\"\">\n" +
                "<meta name=\"keywords\" content=\"\"><link href=\"./math/css/style_blue.css\" rel=\"stylesheet\">\n" +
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
                js +
                "\n" +
                "</script>\n" +
                "</head><body >";
        return html_head;
    }

    /**
     * Closes the body and html elements opened by any of the three head builders. It must come
     * last when a page is assembled.
     */
    public static String getHtmlBottom() {
        return "</body></html>";
    }

    /**
     * Wraps the number and title in a single list item, with the number placed directly before the
     * title and no separator. The img_url parameter is accepted but plays no part in the output.
     */
    public static String getKnowledgeLearnHtml(String question_title, String img_url, String num) {
        return "<div class='content'><ul><li><p>" + num + question_title + "</p></li></ul></div>";
    }

    /**
     * Renders the knowledge list and, when present, the method list of a learning section. Each
     * knowledge entry gets the video style when its video_url is non-empty, and the text style
     * otherwise. Method entries always use the text style.
     */
    public static String getKnowMethodList(MMKnowledgeLearnBean mmKnowledgeLearnBean) {
        String knowhtml = "";
        String methodhtml = "";
        // getVideo_url() must be non-null for every entry, because equals is called on it.
        for (int i = 0; i < mmKnowledgeLearnBean.getKnowledge_list().size(); i++) {
            String title = mmKnowledgeLearnBean.getKnowledge_list().get(i).getName();
            String id = mmKnowledgeLearnBean.getKnowledge_list().get(i).getId();
            if (mmKnowledgeLearnBean.getKnowledge_list().get(i).getVideo_url().equals("")) {
                knowhtml += getListItem(title, false);
            } else {
                knowhtml += getListItem(title, true);
            }
        }
        for (int i = 0; i < mmKnowledgeLearnBean.getMethod_list().size(); i++) {
            String title = mmKnowledgeLearnBean.getMethod_list().get(i).getName();
            String id = mmKnowledgeLearnBean.getMethod_list().get(i).getId();
            methodhtml += getListItem(title, false);
        }
        String html;
        // The method block is left out only when the bean's method_number string is exactly "0".
        // The counts shown in both headers come from the bean's number fields, not from the list
        // sizes, so a mismatch between the two shows as given. For example, method_number "2" with
        // an empty method_list renders a method header reading 2 and no entries.
        if (mmKnowledgeLearnBean.getMethod_number().equals("0")) {
            html = "<div class='section bg knowledge-point'>" +
                    "<dl>" +
                    "<dt>本节知识<vs>（" + mmKnowledgeLearnBean.getKnowledge_number() + "个）</vs></dt>" + knowhtml +
                    "</dl></div>";
        } else {
            html = "<div class='section bg knowledge-point'>" +
                    "<dl>" +
                    "<dt>本节知识<vs>（" + mmKnowledgeLearnBean.getKnowledge_number() + "个）</vs></dt>" + knowhtml +
                    "</dl></div>" +
                    "<div class='section bg func'>" +
                    "<dl>" +
                    "<dt>本节方法<vs>（" + mmKnowledgeLearnBean.getMethod_number() + "个）</vs></dt>" + methodhtml +
                    "</dl></div>";
        }

        return html;
    }


    /**
     * Produces one dd entry. The CSS class chooses the icon: vodeo-var marks an item with a video,
     * txt-var a text-only item. The id attribute is the same fixed two-space value for every item.
     */
    public static String getListItem(String title, boolean hasVideo) {
        String html;
        if (hasVideo == true) {
            html = "<dd><var class='vodeo-var' " + " id='  '>" + title + "</var><em></em></dd>";
        } else {
            html = "<dd><var class='txt-var' " + " id='  '>" + title + "</var><em></em></dd>";
        }
        return html;
    }

    /**
     * Assembles a worked-example page: the question, then a greeting list item naming the method
     * and the number of steps, then one item per step, then the reference answer, followed by a
     * next-step button. The step count passed to the greeting is step_list.size(), so 3 steps
     * renders "共有3步".
     */
    public static String getBookLearnExampleHtml(MMMethodLearnBean mmMethodLearnBean) {
        String queshtml = getBookQuesHtml(mmMethodLearnBean.getExample_subject());
        String pointhtml = getBookExamplePointHtml(mmMethodLearnBean.getMethod_name(), mmMethodLearnBean.getStep_list().size());
        // StringBuffer collects the step fragments in list order, so the rendered steps follow
        // step_list exactly.
        StringBuffer stephtml = new StringBuffer("");
        ArrayList<MMStepBean> mmStepBeans = mmMethodLearnBean.getStep_list();
        for (int i = 0; i < mmStepBeans.size(); i++) {
            MMStepBean mmStepBean = mmStepBeans.get(i);
            stephtml.append(getBookExampleStepsHtml(mmStepBean));
        }
        // The example answer and its image URL must both be non-null, because getExampleAnswerHtml
        // calls equals on them.
        String answerhtm = getExampleAnswerHtml(mmMethodLearnBean.getExample_answer().getContent(), mmMethodLearnBean.getExample_answer().getImage().getUrl());
        String html = "<div class='example learn'>" + queshtml +
                "<ul class='study'>" +
                pointhtml +
                stephtml +
                answerhtm
                + "</ul>" + "<a href='javascript:;' class='next-btn'>下一步</a></div>";
        return html;
    }


    /**
     * Renders a method page: one list item per step, then three optional boxes in a fixed order
     * (direction, induction, precautions), then a next-step button. Each box gets its own heading
     * label and may hold text, an image, or both.
     */
    public static String getBookLearnHtml(MMMethodLearnBean mmMethodLearnBean) {
        ArrayList<MMStepBean> mmStepBeans = mmMethodLearnBean.getStep_list();
        StringBuffer stephtml = new StringBuffer("");
        String direction = "";
        String induction = "";
        String notice = "";
        // Each box is built only when its content joined with its image URL is non-empty, so
        // either text alone or an image alone is enough. For example, content "" with URL "a.png"
        // still yields the box, showing just the image.
        if (!"".equals(mmMethodLearnBean.getPrecautions().getContent() + mmMethodLearnBean.getPrecautions().getImage().getUrl())) {
            notice = "<li class='color'><h4 class='pad2em'>注意事项</h4><p>" +
                    mmMethodLearnBean.getPrecautions().getContent() +
                    getImageHtml(mmMethodLearnBean.getPrecautions().getImage().getUrl())
                    + "</p></li>";
        }
        if (!"".equals(mmMethodLearnBean.getDirection().getContent() + mmMethodLearnBean.getDirection().getImage().getUrl())) {
            direction = "<li class='color'><h4 class='pad2em'>点拨</h4><p>" +
                    mmMethodLearnBean.getDirection().getContent() +
                    getImageHtml(mmMethodLearnBean.getDirection().getImage().getUrl())
                    + "</p></li>";
        }


        if (!"".equals(mmMethodLearnBean.getInduction().getContent() + mmMethodLearnBean.getInduction().getImage().getUrl())) {
            induction = "<li class='color'><h4 class='pad2em'>归纳</h4><p>" +
                    mmMethodLearnBean.getInduction().getContent() +
                    getImageHtml(mmMethodLearnBean.getInduction().getImage().getUrl())
                    + "</p></li>";
        }


        // Only index 0 is passed first=true. The first step therefore gets an inline
        // display:block, and the other steps take their display from the stylesheet.
        for (int i = 0; i < mmStepBeans.size(); i++) {
            MMStepBean mmStepBean = mmStepBeans.get(i);
            if (i == 0) {
                stephtml.append(getBookMethodStepsHtml(mmStepBean, true));
            } else {
                stephtml.append(getBookMethodStepsHtml(mmStepBean, false));
            }
        }
        String html = "<div class='method learn'>" +
                "<ul class='study'>" +
                stephtml +
                direction +
                induction +
                notice +
                "</ul>" + "<a href='javascript:;' class='next-btn'>下一步</a></div>";
        return html;
    }

    /**
     * Renders one step as a list item: the Chinese-numeral step number in a var, the step's
     * refining text as the heading, then the content text and optional image. The flag only adds
     * the inline display:block used for the opening step.
     */
    public static String getBookMethodStepsHtml(MMStepBean mmStepBean, boolean first) {
        String html;
        if (first) {
            html = "<li style='display:block'>";
        } else {
            html = "<li>";
        }
        html += "<h4><var>" + mmStepBean.getNumber_cn() + "</var>" + mmStepBean.getRefining() + "</h4>" +
                "<p>" + mmStepBean.getContent().getContent() + getImageHtml(mmStepBean.getContent().getImage().getUrl()) + "</p></li>";
        return html;
    }

    /**
     * Wraps the question text, plus its image when the URL is non-empty, in a dl.question block.
     * Both the content and the image URL are inserted unchanged.
     */
    public static String getBookQuesHtml(MMContent question) {
        String html = "<dl class='question'><dt>" + question.getContent()
                + getImageHtml(question.getImage().getUrl())
                + "</dt></dl>";

        return html;
    }

    /**
     * Builds the greeting item for an example. It reads the stored "nickname" preference, falling
     * back to "" when none is stored, and escapes it before insertion. It then quotes pointStr and
     * states num as the step count. With nickname "Li", pointStr "配方法" and num 3, the text reads
     * 你好，Li同学，本试题考察了"配方法"，解题步骤共有3步，现在开始吧！
     */
    public static String getBookExamplePointHtml(String pointStr, int num) {
        String pointStart = "你好，" + escapeHtmlText(PreferencesManager.getInstance().getString("nickname", "")) + "同学，本试题考察了\"";
        String pointEnd = "\"，解题步骤共有" + num + "步，现在开始吧！";
        String pointhtm = "<li style='display:block;'><h4 class='pad2em'>解题要点</h4><div><p>" + pointStart + pointStr + pointEnd + "</p></div></li>";

        return pointhtm;
    }

    /**
     * Replaces the five HTML-sensitive characters &, <, >, " and ' with entities and copies every
     * other character unchanged; null becomes "". For example, Tom&"A" becomes
     * Tom&amp;&quot;A&quot;. In this class it is applied only to the nickname.
     */
    private static String escapeHtmlText(String text) {
        if (text == null) {
            return "";
        }
        // The buffer starts at the input length, which is exactly enough when no character needs
        // replacing.
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Renders one example step as a list item with a collapsible idea block. The step's content
     * goes into the solving-idea panel and its example_content into the solving-steps panel, each
     * followed by its image when the URL is non-empty. The em with point-top gives the arrow its
     * open state.
     */
    public static String getBookExampleStepsHtml(MMStepBean mmStepBean) {
        String finalStr = "<li><h4><var>" + mmStepBean.getNumber_cn() + "</var><em class=\"point-top\"></em></h4>" +
                "<div class='idea'><div class='solve approach'><var>解题思路</var><p>" +
                mmStepBean.getContent().getContent() +
                getImageHtml(mmStepBean.getContent().getImage().getUrl())
                + "</p></div><div class='solve move'><var>解题步骤</var><p>" +
                mmStepBean.getExample_content().getContent() +
                getImageHtml(mmStepBean.getExample_content().getImage().getUrl())
                + "</p></div></div></li>";
        return finalStr;
    }


    /**
     * Renders the reference-answer item. When both the answer text and the image URL are empty, a
     * fixed no-answer message takes the place of the text. Both arguments must be non-null.
     */
    public static String getExampleAnswerHtml(String answer, String imgUrl) {
        String html;
        if (answer.equals("") && imgUrl.equals("")) {
            // getImageHtml("") returns "", so in this branch the image call adds nothing.
            html = "<li><h4 class='pad2em'><em></em>参考答案" + "</h4><div class='idea'><p>暂无答案</p>"
                    + getImageHtml(imgUrl)
                    + "</div></li>";
        } else {
            html = "<li><h4 class='pad2em'><em></em>参考答案" + "</h4><div class='idea'><p>" + answer
                    + "</p>" + getImageHtml(imgUrl)
                    + "</div></li>";
        }
        return html;
    }

    /**
     * Wraps free text in a precautions list item, the same shape getBookLearnHtml builds for its
     * notice box, except that this version has no image.
     */
    public static String getBookMatterHtml(String matterStr) {
        String finalStr = " <li class=\"color\">\n" +
                "<h4 class=\"pad2em\">注意事项</h4>\n" +
                "<p>" + matterStr + "</p>\n" +
                " </li>";
        return finalStr;
    }

    /**
     * Returns "" when both the title text and the image URL are empty, so the number disappears as
     * well. Otherwise it renders the number in a var, then the title, then the image.
     */
    public static String getQuestionTitleHtml(String question_title, String img_url, String num) {
        String html;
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
     * Returns an img tag inside a paragraph for a non-empty URL, and "" for an empty one. The URL
     * must be non-null. Nearly every content builder here relies on this empty-string contract to
     * leave out missing images.
     */
    public static String getImageHtml(String img_url) {
        String html = "";
        if (!img_url.equals("")) {
            html = "<p><img src=\"" + img_url + "\" alt=\"\"/></p>";
        }
        return html;
    }

    /**
     * Renders a single-choice question with its options as dd rows. Each row carries the ask id in
     * a hidden vc element, which getDoWorkJs reads on click together with the option letter from
     * the var.
     */
    public static String getOneSelectQuestionHtml(WorkBookAppriseAskBean ask, String num) {

        String hh = "";
        for (int i = 0; i < ask.getOptions().size(); i++) {
            OptionMid o = ask.getOptions().get(i);
            String option_content = o.getContent();
            String option_img = o.getImage().getUrl();
            // Only the option letter is uppercased; judge and user_answer are compared as given.
            // Options "a" and "b" with user_answer "B" highlight b, while user_answer "b"
            // highlights nothing. When judge and user_answer name different letters, both rows are
            // highlighted.
            if (ask.getJudge().equals(o.getOption().toUpperCase()) || ask.getUser_answer().equals(o.getOption().toUpperCase())) {
                hh += " <dd><vc hidden>" + ask.getAsk_id() + "</vc><var class=\"changeGreen\">" + o.getOption().toUpperCase() + "</var><p>" + option_content + "</p>"
                        + getImageHtml(option_img)
                        + "</dd>";
            } else {
                hh += " <dd><vc hidden>" + ask.getAsk_id() + "</vc><var>" + o.getOption().toUpperCase() + "</var><p>" + option_content + "</p>"
                        + getImageHtml(option_img)
                        + "</dd>";
            }

        }
        // The title block is placed before the table, and it collapses to "" when the subject has
        // no text and no image.
        String head = getQuestionTitleHtml(ask.getSubject().getContent(), ask.getSubject().getImage().getUrl(), num);
        String table =
                "<table width=\"100%\" border=\"0\" cellspacing=\"0\" id=\"contactTable\"><tr><dl class=\"answer bg\">" +
                        hh
                        + "</dl></tr></table>";
        return head + table;
    }

    /**
     * Renders a self-judged question as two fixed choices, A for answered right and B for answered
     * wrong, each carrying the ask id in a hidden vc element. Neither choice is pre-highlighted.
     */
    public static String getAskQuestionHtml(WorkBookAppriseAskBean ask, String num) {
        String ques_title = getQuestionTitleHtml(ask.getSubject().getContent(), ask.getSubject().getImage().getUrl(), num);
        String html =
                "<dl class=\"answer bg\">\n" +
                        ques_title +
                        "            <dd  id=\"right\"><vc hidden>" + ask.getAsk_id() + "</vc><var>A</var><p>我答对了</p></dd>\n" +
                        "            <dd  id=\"wrong\" ><vc hidden>" + ask.getAsk_id() + "</vc><var>B</var><p>我答错了</p></dd>\n" +
                        "        </dl>\n";
        return html;
    }


    /**
     * Like getAskQuestionHtml, but it adds a reference-answer header of class answer-title, which
     * getDoWorkJs toggles open and closed, and it pre-highlights the choice named by judge.
     */
    public static String getAskQuestionHtml2(WorkBookAppriseAskBean ask, String num) {
        String ques_title = getQuestionTitleHtml(ask.getSubject().getContent(), ask.getSubject().getImage().getUrl(), num);
        String answer = " <dt class=\"title bg answer-title\">\n" +
                "                <h4><em></em>参考答案</h4>\n" +
                "                <div class=\"consult\">" + ask.getAnswer().getContent() + getImageHtml(ask.getAnswer().getImage().getUrl()) + "</div>\n" +
                "            </dt>";
        String html = "";
        // judge is matched against the exact label texts of the two choices, the same text
        // getDoWorkJs2 passes from the clicked row's p element. An empty judge renders neither
        // choice highlighted, and any other value returns "".
        if (ask.getJudge().equals("我答对了")) {
            html = "<dl class=\"answer bg\">\n" +
                    ques_title +
                    answer +
                    "            <dd  id=\"right\"><vc hidden>" + ask.getAsk_id() + "</vc><var class=\"changeGreen\">A</var><p>我答对了</p></dd>\n" +
                    "            <dd  id=\"wrong\" ><vc hidden>" + ask.getAsk_id() + "</vc><var class=\"\">B</var><p>我答错了</p></dd>\n" +
                    "        </dl>\n";
        } else if (ask.getJudge().equals("我答错了")) {
            html = "<dl class=\"answer bg\">\n" +
                    ques_title +
                    answer +
                    "            <dd  id=\"right\"><vc hidden>" + ask.getAsk_id() + "</vc><var  class=\"\">A</var><p>我答对了</p></dd>\n" +
                    "            <dd  id=\"wrong\" ><vc hidden>" + ask.getAsk_id() + "</vc><var class=\"changeGreen\">B</var><p>我答错了</p></dd>\n" +
                    "        </dl>\n";
        } else if (ask.getJudge().equals("")) {
            html = "<dl class=\"answer bg\">\n" +
                    ques_title +
                    answer +
                    "            <dd  id=\"right\"><vc hidden>" + ask.getAsk_id() + "</vc><var class=\"\">A</var><p>我答对了</p></dd>\n" +
                    "            <dd  id=\"wrong\" ><vc hidden>" + ask.getAsk_id() + "</vc><var class=\"\">B</var><p>我答错了</p></dd>\n" +
                    "        </dl>\n";
        }
        return html;
    }

    public static String getAppriseAnswerHtml() {
        return "";
    }

    /**
     * Renders the single view-explanation button for a question. The ask_list must hold at least
     * one ask, because its first ask id is read. The button id joins that id, "false" and the
     * title with underscores, as in 12_false_第3题试题讲解; clicking it passes the whole id to
     * jsInterface.jump_next in getOneAskAppriseJs.
     */
    public static String getApprise(WorkBookAppriseQuesBean AppriseQuesBean) {
        String id = AppriseQuesBean.getAsk_list().get(0).getAsk_id();
        String title = "第" + AppriseQuesBean.getQuestion_no() + "题试题讲解";
        String html = " <div class=\"see bg\">\n" +
                "        <a href=\"javascript:;\" class=\"see-btn\" id=\"" + id + "_false_" + title + "\"><var></var>查看试题讲解</a>\n" +
                "        </div>";
        return html;
    }

    /**
     * Renders one explanation step. The solving-idea panel shows the clue, then an optional block
     * of knowledge and method links, then the conclusion; the solving-steps panel shows the
     * content text and image.
     */
    public static String getAppriseStepHtml(WorkBookAppriseStepBean stepBean) {
        String knowStr = "";
        String methodStr = "";
        String contentHmtl = "";
        for (int i = 0; i < stepBean.getKnowledgeBeanList().size(); i++) {
            MMKnowledgeBean knowBean = stepBean.getKnowledgeBeanList().get(i);
            // Link ids are prefixed know_ or method_, for example know_42. The .green a handler in
            // the apprise scripts passes this id to jsInterface.jump_video.
            knowStr += "<a href=\"javascript:;\" id=\"know_" + knowBean.getId() + "\">" + knowBean.getName() + "</a><br/>";
        }
        for (int i = 0; i < stepBean.getMethod_list().size(); i++) {
            MMKnowledgeMedBean methodBean = stepBean.getMethod_list().get(i);
            methodStr += "<a href=\"javascript:;\" id=\"method_" + methodBean.getId() + "\">" + methodBean.getName() + "</a><br/>";
        }
        // The link block, together with its green dd that the video handler targets, is emitted
        // only when at least one knowledge or method entry exists.
        if (stepBean.getKnowledgeBeanList().size() != 0 || stepBean.getMethod_list().size() != 0) {
            contentHmtl = "<dl  class=\"order\">\n" +
                    "<dt>运用</dt>\n" +
                    "<dd class=\"green\">" +
                    knowStr + methodStr +
                    "</dd>\n" +
                    "</dl>\n";
        }
        String html = "<li>\n" +
                "                <h4><var>" + stepBean.getStep_title() + "</var><em></em></h4>\n" +
                "                <div class=\"idea\">\n" +
                "                    <div class=\"solve approach\">\n" +
                "                        <var>解题思路</var>\n" +
                "           <div class=\"solve-r\">\n" +
                "                            <dl class=\"order\">\n" +
                "                                <dt>由</dt>\n" +
                "                                <dd>" + stepBean.getClue() + "</dd>\n" +
                "                            </dl>\n" +
                contentHmtl +
                "                            <dl class=\"order no-bg\">\n" +
                "                                <dt>求出</dt>\n" +
                "                                <dd>" + stepBean.getConclusion() + "</dd>\n" +
                "                            </dl>\n" +
                "                        </div>\n" +
                "                    </div>\n" +
                "                    <div class=\"solve move\">\n" +
                "                        <var>解题步骤</var>\n" +
                "                        <p>" + stepBean.getContent().getContent() + "<img src=\"" + stepBean.getContent().getImage().getUrl() + "\" alt=\"\"/></p>\n" +
                "                    </div>\n" +
                "                </div>\n" +
                "            </li>\n";
        return html;
    }

    /**
     * Joins all step items, then the reference answer, inside div.explain with a next-step button.
     * That wrapper is what getOneAskAppriseJs's selectors look for.
     */
    public static String getAppriseStrpsHtml(List<WorkBookAppriseStepBean> stepBeans, AnswerMid answerMid) {
        String stepsHmtl = "";
        for (int i = 0; i < stepBeans.size(); i++) {
            final WorkBookAppriseStepBean workBookStepsBean = stepBeans.get(i);
            stepsHmtl += getAppriseStepHtml(workBookStepsBean);
        }

        String answerhtml = getExampleAnswerHtml(answerMid.getContent(), answerMid.getImage().getUrl());
        String html = "<div class=\"explain\">\n" +
                "  <ul class=\"study\">\n" +
                stepsHmtl +
                answerhtml +
                "        </ul>\n" +
                "        <a href=\"javascript:;\" class=\"next-btn\">下一步</a></div>\n";
        return html;
    }


    /**
     * Renders the explanation buttons for a multi-part question. A public button appears first,
     * but only when question_steps is non-empty. Then comes one button per ask, numbered from 1 in
     * list order.
     */
    public static String getPubAppriseHtml(WorkBookAppriseQuesBean AppriseQuesBean) {
        String item = "";
        String pubItem = "";
        if (AppriseQuesBean.getQuestion_steps().size()>0) {
            // The public button's id uses the question id with "true", while per-ask buttons use
            // their ask ids with "false", so the host can tell the two kinds apart from the id
            // alone.
            pubItem = getAskAppirseHtml("公共讲解", AppriseQuesBean.getQuestion_id(), "true");
        }
        for (int i = 0; i < AppriseQuesBean.getAsk_list().size(); i++) {
            WorkBookAppriseAskBean askBeans = AppriseQuesBean.getAsk_list().get(i);
            item += getAskAppirseHtml("第" + (i + 1) + "问试题讲解", askBeans.getAsk_id(), "false");
        }

        String html = " <div class=\"see item bg\">\n" +
                pubItem +
                item +
                "</div>";
        return html;
    }

    /**
     * Builds an anchor whose id is id, ispub and str joined by underscores; for example "9",
     * "false" and "第2问试题讲解" give 9_false_第2问试题讲解. The same str is also the visible label.
     */
    public static String getAskAppirseHtml(String str, String id, String ispub) {
        String html =
                "<a  id=\"" + id + "_" + ispub + "_" + str + "\" href=\"javascript:;\" class=\"see-btn\">" + str + "<var></var></a>\n";
        return html;
    }

    /**
     * Returns script-wrapped jQuery for a page built from getAppriseStrpsHtml. Steps are revealed
     * one per next-button click, and h4 clicks toggle each step's detail. The .see-btn and .green
     * a clicks forward element ids to the host.
     */
    public static String getOneAskAppriseJs() {
        // The #see and h4 handlers bind as soon as the script runs, not on document ready. The
        // script therefore has to come after the markup it targets, or those bindings find no
        // elements.
        String js =
                "$(\"#see\").on(\"click\",function(){ //id属性值为see的a标签被点击时执行此函数\n" +
                        "            $(\".see\").hide();\n" +
                        "            $(\".explain .study li:first\").show();\n" +
                        "            $(\".explain .next-btn\").css(\"display\",\"block\");\n" +
                        "        });\n\t\t\n" +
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
                        "jsInterface.jump_next($(this).attr(\"id\"));\t\t\t" +
                        "});\n" +
                        "$(\".green a\").on(\"click\",function(){\n" +
                        "jsInterface.jump_video($(this).attr(\"id\"));        });";
        js = "<script>" + js + "</script>";
        return js;
    }

    /**
     * Returns script-wrapped jQuery for answer pages. Clicking an option row marks only that row
     * green and sends the hidden ask id and the row's var text (the option letter) to
     * jsInterface.jump_question. Clicking an answer-title header folds or unfolds its .consult
     * body.
     */
    public static String getDoWorkJs() {
        String js = "$(\".explain .answer dd\").on(\"click\",function(){  //当.explain下的 .answer下的 dd标签被点击时执行此函数\n" +
                "$(this).find(\"var\").addClass(\"changeGreen\"); // .explain .answer dd 下的var标签添加样式.changeGreen\n" +
                "$(this).siblings().find(\"var\").removeClass(\"changeGreen\");  // .explain .answer dd的兄弟标签dd移除加样式.changeGreen\n" +
                "jsInterface.jump_question($(this).find(\"vc\").text(),$(this).find(\"var\").text());" +
                "});" +
                " $(\".answer-title\").on(\"click\",function(){   //.answer-title被点击时执行此函数\n" +
                "            var block = $(this).find(\".consult\").css(\"display\");\n" +
                "            if(block == \"block\"){\n" +
                "                $(this).find(\"em\").addClass(\"point-bottom\");\n" +
                "                $(this).find(\".consult\").hide();\n" +
                "            }else{\n" +
                "                $(this).find(\"em\").removeClass(\"point-bottom\");\n" +
                "                $(this).find(\".consult\").show();\n" +
                "            }\n" +
                "        });";
        js = "<script>" + js + "</script>";
        return js;
    }

    /**
     * Same as getDoWorkJs except that the second argument to jump_question is the row's p text.
     * For the self-judged rows of getAskQuestionHtml2, that is the right/wrong label and not the
     * letter A or B.
     */
    public static String getDoWorkJs2() {
        String js = "$(\".explain .answer dd\").on(\"click\",function(){  //当.explain下的 .answer下的 dd标签被点击时执行此函数\n" +
                "$(this).find(\"var\").addClass(\"changeGreen\"); // .explain .answer dd 下的var标签添加样式.changeGreen\n" +
                "$(this).siblings().find(\"var\").removeClass(\"changeGreen\");  // .explain .answer dd的兄弟标签dd移除加样式.changeGreen\n" +
                "jsInterface.jump_question($(this).find(\"vc\").text(),$(this).find(\"p\").text());" +
                "});" +
                " $(\".answer-title\").on(\"click\",function(){   //.answer-title被点击时执行此函数\n" +
                "            var block = $(this).find(\".consult\").css(\"display\");\n" +
                "            if(block == \"block\"){\n" +
                "                $(this).find(\"em\").addClass(\"point-bottom\");\n" +
                "                $(this).find(\".consult\").hide();\n" +
                "            }else{\n" +
                "                $(this).find(\"em\").removeClass(\"point-bottom\");\n" +
                "                $(this).find(\".consult\").show();\n" +
                "            }\n" +
                "        });";
        js = "<script>" + js + "</script>";
        return js;
    }

    /**
     * Returns script-wrapped jQuery for pages built with getPubStepsHtml. It shows the first
     * .target step on load, marks arrows open, toggles detail on h4 click, and reveals further
     * steps with each next-button click. Knowledge and method links go to jsInterface.jump_video.
     */
    public static String getMoreAskAppriseJs() {
        String js =
                "$(function(){\n" +
                        "\t\t\t$(\".target .study li:first\").css(\"display\",\"block\");\n" +
                        "\t\t\t});\n" +
                        "\t\n" +
                        "\t\t$(function(){  //在页面加载时执行此函数\n" +
                        "\t\t\t$(\".target .study li h4\").find(\"em\").addClass(\"point-top\");   //.explain .study li下的em标签添加样式point-top\n" +
                        "\t\t\t});\n" +
                        "\t\t\t\n" +
                        "        $(\".target .study li h4\").on(\"click\",function(){ //.explain .study li被点击时执行此函数\n" +
                        "           var att = $(this).next().css(\"display\"); //获取.explain .study li下.idea的display属性值\n" +
                        "            if(att == \"block\"){\n" +
                        "                $(this).find(\"em\").removeClass(\"point-top\");\n" +
                        "                $(this).next().hide();\n" +
                        "            }else{\n" +
                        "                $(this).find(\"em\").addClass(\"point-top\");\n" +
                        "                 $(this).next().show();\n" +
                        "            }\n" +
                        "        });\n" +
                        "\t\t\n" +
                        "\t\t$(function(){\n" +
                        "\t\t\tvar i = 0;\n" +
                        "\t\t\tvar item = $(\".target .study li\");\n" +
                        "\t\t\t$(\".next-btn\").on(\"click\",function(){\n" +
                        "\t\t\t\t++i;\n" +
                        "\t\t\t\tif( i == item.length-1){\n" +
                        "\t\t\t\t\t$(this).hide();\n" +
                        "\t\t\t\t\t}\n" +
                        "\t\t\t\titem.eq(i).show();\n" +
                        "\t\t\t});\n" +
                        "\t\t});\t\t\t" +
                        "$(\".green a\").on(\"click\",function(){\n" +
                        "jsInterface.jump_video($(this).attr(\"id\"));        });";
        js = "<script>" + js + "</script>";
        return js;
    }

    /**
     * Same step and answer rendering as getAppriseStrpsHtml, but the list and button go inside
     * div.target, the wrapper getMoreAskAppriseJs selects, so several explanations can carry their
     * own wrappers.
     */
    public static String getPubStepsHtml(List<WorkBookAppriseStepBean> stepBeans, AnswerMid answerMid) {
        String stepsHmtl = "";
        for (int i = 0; i < stepBeans.size(); i++) {
            final WorkBookAppriseStepBean workBookStepsBean = stepBeans.get(i);
            stepsHmtl += getAppriseStepHtml(workBookStepsBean);
        }

        String answerhtml = getExampleAnswerHtml(answerMid.getContent(), answerMid.getImage().getUrl());
        String html = "  <ul class=\"study\">\n" +
                stepsHmtl +
                answerhtml +
                "        </ul>\n" +
                "        <a href=\"javascript:;\" class=\"next-btn\">下一步</a>\n";
        return "<div class=\"target\">\n" + html + " </div>\n";
    }

    /**
     * Lists the knowledge points and methods not yet mastered. Each section is emitted only when
     * its list is non-empty, and the headers show the actual list sizes. Both lists empty gives
     * "".
     */
    public static String getAccessList(AccessDataMidBean accessDataMidBean) {
        String knowitemhtml = "";
        String knowhtml = "";
        String methoditemhtml = "";
        String methodhtml = "";

        for (int i = 0; i < accessDataMidBean.getKnowLedge_list().size(); i++) {
            String title = accessDataMidBean.getKnowLedge_list().get(i).getName();

            if (accessDataMidBean.getKnowLedge_list().get(i).getVideo_url().equals("")) {
                knowitemhtml += getListItem(title, false);
            } else {
                knowitemhtml += getListItem(title, true);
            }
        }
        if (accessDataMidBean.getKnowLedge_list().size() != 0) {
            knowhtml = "<div class='section bg knowledge-point'>" +
                    "<dl>" +
                    "<dt>未掌握知识<vs>（" + accessDataMidBean.getKnowLedge_list().size() + "个）" + "</vs></dt>" + knowitemhtml +
                    "</dl></div>";
        }
        if (accessDataMidBean.getMethod_list().size() != 0) {
            for (int i = 0; i < accessDataMidBean.getMethod_list().size(); i++) {
                String title = accessDataMidBean.getMethod_list().get(i).getName();
                methoditemhtml += getListItem(title, false);
            }
            methodhtml = "<div class='section bg func'>" +
                    "<dl>" +
                    "<dt>未掌握方法<vs>（" + accessDataMidBean.getMethod_list().size() + "个）" + "</vs></dt>" + methoditemhtml +
                    "</dl></div>";
        }

        return knowhtml + methodhtml;

    }


    /**
     * Renders a reviewed single-choice question inside div.result. The user's answer equal to "1"
     * selects the all-correct branch; any other value is treated as an option letter.
     */
    public static String getErrorOneSelectQuestionHtml(WorkBookAppriseAskBean ask, String num) {

        String hh = "";
        boolean is_right;
        String style_html;
        String user_answer = ask.getUser_answer();
        String right_answer = ask.getAnswer().getContent();
        if (user_answer.equals("1")) {
            is_right = true;
        } else {
            is_right = false;
        }
        for (int i = 0; i < ask.getOptions().size(); i++) {
            OptionMid o = ask.getOptions().get(i);
            String option_content = o.getContent();
            String option_img = o.getImage().getUrl();
            // In the wrong-answer branch the correct option is marked blue with a yes icon and the
            // chosen option red with a no icon. For example, right_answer "C" and user_answer "A"
            // mark C blue and A red, and the others show their plain letters. The correct-option
            // test comes first, so a matching option is never marked red.
            if (is_right == false) {
                if (o.getOption().equals(right_answer)) {
                    style_html = "<var class=\"changeBlue\"><em class=\"yes\"></em></var>";
                } else if (o.getOption().equals(user_answer)) {
                    style_html = "<var class=\"changeRed\"><em class=\"no\"></em></var>";
                } else {
                    style_html = "<var>" + o.getOption() + "<em></em></var>";
                }
            } else {
                if (o.getOption().equals(user_answer)) {
                    style_html = "<var class=\"changeBlue\"><em class=\"yes\"></em></var>";
                } else {
                    style_html = "<var>" + o.getOption() + "<em></em></var>";
                }
            }

            hh += getErrorOneSelectItem(style_html, option_content, option_img);
        }
        String head = getQuestionTitleHtml(ask.getSubject().getContent(), ask.getSubject().getImage().getUrl(), num);
        String table =
                "<dl class=\"answer bg\">" +
                        hh
                        + "</dl>";
        return " <div class=\"result\">\n" + head + table + " </div>\n";
    }

    /**
     * Wraps a prepared var fragment, the option text and an optional image into one dd row. It
     * adds nothing on its own; the styling is decided by the caller.
     */
    public static String getErrorOneSelectItem(String varStr, String option_content, String option_img) {
        String html = "<dd>" + varStr + "<p>" + option_content + "</p>"
                + getImageHtml(option_img)
                + "</dd>\n";
        return html;
    }

    /**
     * Renders a reviewed self-judged question. The right choice always shows blue with a yes icon.
     * The wrong choice turns red with a no icon unless user_result is "1", in which case it shows
     * a plain B.
     */
    public static String getErrorAskQuestionHtml(WorkBookAppriseAskBean ask, String num) {
        String ques_title = getQuestionTitleHtml(ask.getSubject().getContent(), ask.getSubject().getImage().getUrl(), num);
        String user_answer = ask.getUser_result();
        boolean is_right;
        String wrong_style_html;
        if (user_answer.equals("1")) {
            is_right = true;
        } else {
            is_right = false;
        }

        if (is_right == true) {
            wrong_style_html = "<var>B</var>";
        } else {
            wrong_style_html = "<var class=\"changeRed\"><em class=\"no\"></em></var>";
        }
        String html =
                "<dl class=\"answer bg\">\n" +
                        ques_title +
                        "<dd><var class=\"changeBlue\"><em class=\"yes\"></em></var><p>我答对了</p></dd>\n" +
                        "<dd>" + wrong_style_html + "<p>我答错了</p></dd>\n" +
                        "</dl>\n";
        return html;
    }

    /**
     * Builds the review menu: exercise entries, then knowledge and method study sections, then a
     * personalized paper entry. The ids wrong_test, all_test and special, plus the know_ and
     * method_ ids from the helpers, identify what was chosen.
     */
    public static String getAcessHtml(AccessDataMidBean accessDataBean) {
        String errorStr = "";
        // The wrong-question entry is left out only when question_wrong is exactly "0", so "00" or
        // "" still show it.
        if (!accessDataBean.getQuestion_wrong().equals("0")) {
            errorStr = "<dd  id=\"wrong_test\"><var class=\"txt-var\">错题讲解</var><em></em></dd>\n";
        }

        String html =
                " <div class=\"section knowledge-point\">\n" +
                        "        <dl>\n" +
                        "            <dt class=\"clearfix\"><em class=\"fold\"></em>习题内容</dt>\n" +
                        errorStr +
                        "            <dd  id=\"all_test\"><var class=\"txt-var\">全部试题讲解</var><em></em></dd>\n" +
                        "        </dl>\n" +
                        "    </div>\n" +
                        getKnowListHtml(accessDataBean.getKnowLedge_list()) +
                        getMethodListHtml(accessDataBean.getMethod_list()) +
                        "    <div class=\"section personaized\">\n" +
                        "        <dl>\n" +
                        "            <dt class=\"clearfix\"><em class=\"fold\"></em>专项训练</dt>\n" +
                        "            <dd  id=\"special\" >《" + accessDataBean.getTest_name() + "个性化学习试卷》<em></em></dd>\n" +
                        "        </dl>\n" +
                        "    </div>";

        return html;
    }


    /**
     * Builds one dd per knowledge point, each with a know_ id, and wraps them in a study section.
     * An empty list returns "", so getAcessHtml leaves the section out.
     */
    public static String getKnowListHtml(List<MMKnowledgeBean> knowledgeBeans) {
        String knowItemhtml = "";
        if (knowledgeBeans.size() != 0) {
            for (int i = 0; i < knowledgeBeans.size(); i++) {
                knowItemhtml+="<dd  id=\"know_" + knowledgeBeans.get(i).getId() + "\"><var class=\"txt-var\">" + knowledgeBeans.get(i).getName() + "</var><em></em></dd>\n";
            }
            knowItemhtml = " <div class=\"section func\">\n" +
                    "        <dl>\n" +
                    "            <dt class=\"clearfix\"><em class=\"fold\"></em>知识点学习</dt>\n" +
                    knowItemhtml +
                    "        </dl>\n" +
                    "    </div>";
        }
        return knowItemhtml;
    }


    /**
     * Same pattern as getKnowListHtml, for methods: each row gets a method_ id under the
     * method-study heading. An empty list returns "".
     */
    public static String getMethodListHtml(List<MMKnowledgeMedBean> medBeanList) {
        String knowItemhtml = "";
        if (medBeanList.size() != 0) {
            for (int i = 0; i < medBeanList.size(); i++) {
                knowItemhtml +=  "<dd  id=\"method_" + medBeanList.get(i).getId() + "\"><var class=\"txt-var\">" + medBeanList.get(i).getName() + "</var><em></em></dd>\n";

            }
            knowItemhtml = " <div class=\"section func\">\n" +
                    "        <dl>\n" +
                    "            <dt class=\"clearfix\"><em class=\"fold\"></em>方法学习</dt>\n" +
                    knowItemhtml +
                    "        </dl>\n" +
                    "    </div>";
        }
        return knowItemhtml;
    }

}
