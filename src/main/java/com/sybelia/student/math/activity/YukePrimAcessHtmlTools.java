/*
 * Builds HTML strings for WebView pages out of static helpers. There are two page heads, which
 * differ only in their stylesheet: mobile.css for questions and recommend.css for supplementary
 * material. Both load MathJax and jQuery from paths relative to the page and inline the caller's
 * JavaScript. Each head ends by opening body, and getHtmlBottom closes it, so a full page is a
 * head, then a fragment, then the bottom. The fragments list the review entries and knowledge
 * points of an access result, or groups of videos, each item carrying an element id.
 */
package com.sybelia.student.math.activity;

import com.sybelia.student.math.bean.access.QuestionBean;
import com.sybelia.student.math.bean.source.SourceVideo;
import com.sybelia.student.math.bean.source.SourceVideoListData;
import com.sybelia.student.math.bean.source.SourceVideoResult;
import com.sybelia.student.math.bean.summer.SummerAccessDataBean;
import com.sybelia.student.math.bean.summer.SummerKnowledgeData;

import java.util.List;

public class YukePrimAcessHtmlTools {

	/**
	 * 题：html 头
	 */
	public static String getHtmlHead(String... JSs) {

		// Arguments are joined in order into one script block; calling with none leaves the block
		// empty.
		String js = "";

		for (String s : JSs) {
			js += s;
		}

		// The Java literal \\\\( becomes \\( in the page, which the JavaScript string reads as \(.
		// So both $…$ and \(…\) mark inline math.
		String html_head = "<!DOCTYPE html>\n" + "<html>\n" + "<head>\n"
				+ "<meta charset=\"utf-8\">\n"
				+ "<meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge,chrome=1\">\n"
				+ "<title></title>\n"
				+ "<meta name=\"description\" content=\"\">\n"
				+ "<meta name=\"keywords\" content=\"\">"
				+ "<link href=\"./mobile/css/mobile.css\" rel=\"stylesheet\">\n"

				+ "<script type=\"text/x-mathjax-config\">\n"
				+ "     MathJax.Hub.Config({\n"
				+ "         styles: {\"#MathJax_Message\": {display:'none'}},\n"
				+ "         tex2jax: {\n"
				+ "             inlineMath: [ ['$','$'], [\"\\\\(\",\"\\\\)\"] ],\n"
				+ "             displayMath: [ ['$$','$$'], [\"\\\\[\",\"\\\\]\"] ],\n"
				+ "             processEscapes: true\n"
				+ "         },\n"
				+ "         \"HTML-CSS\": { linebreaks: { automatic: true ,width:\"container\"}},\n"
				+ "         showMathMenu:false\n" + "     });\n" + "</script>\n"
				+ "<script type=\"text/javascript\"\n"
				+ "src=\"./MathJax/MathJax.js?config=TeX-AMS_HTML\">"
				+ "</script>"
				+ "<script type=\"text/javascript\" src=\"./math/jquery-2.0.0.min.js?config=default\">"

				+ "</script>\n" + "<script language=\"javascript\">\n" + ""
				+ js
				+ "\n"
				+ "</script>\n"
				+ "</head><body >";

		return html_head;
	}

	public static String getHtmlBottom() {

		return "</body></html>";
	}

	public static String getAcessHtml(SummerAccessDataBean accessDataBean) {

		// The wrong-question entry appears if any question has result "0"; the loop stops at the
		// first one. With no questions, only the all_test entry is shown.
		String errorStr = "";
		for (int i = 0; i < accessDataBean.getQuestion_list().size(); i++) {

			QuestionBean questionBean = accessDataBean.getQuestion_list().get(i);
			if (questionBean.getResult().equals("0")) {
				errorStr = "<dd  id=\"wrong_test\"><var class=\"txt-var\">错题讲解</var><em></em></dd>\n";
				break;
			}
		}

		// Entries carry the ids wrong_test, all_test and know_<id>, so the page script can tell
		// them apart.
		String html = " <div class=\"section knowledge-point\">\n" +
				"        <dl>\n" +
				"            <dt class=\"clearfix\"><em class=\"fold\"></em>习题内容</dt>\n" + errorStr +
				"            <dd  id=\"all_test\"><var class=\"txt-var\">全部试题讲解</var><em></em></dd>\n" +
				"        </dl>\n" +
				"    </div>" +
				getKnowListHtml(accessDataBean.getKnowLedge_list());

		return html;
	}


	public static String getKnowListHtml(List<SummerKnowledgeData> knowledgeList) {
		String knowItemhtml = "";
		// An empty list yields an empty string, so no knowledge section is rendered.
		if (knowledgeList.size() != 0) {
			for (int i = 0; i < knowledgeList.size(); i++) {
				// A knowledge_id of 12 gives the element id "know_12".
				knowItemhtml += "<dd  id=\"know_" + knowledgeList.get(i).getKnowledge_id() + "\"><var class=\"txt-var\">"
						+ knowledgeList.get(i).getName() + "</var><em></em></dd>\n";
			}

			knowItemhtml = " <div class=\"section func\">\n" +
					"        <dl>\n" +
					"            <dt class=\"clearfix\"><em class=\"fold\"></em>知识点学习</dt>\n"
					+ knowItemhtml +
					"        </dl>\n" +
					"    </div>";
		}
		return knowItemhtml;
	}

	/**
	 * 补充：html 头
	 */
	public static String getHtmlSourceHead(String... JSs) {

		String js = "";

		for (String s : JSs) {
			js += s;
		}

		// Identical to getHtmlHead except that it links recommend.css.
		String html_head = "<!DOCTYPE html>\n" + "<html>\n" + "<head>\n"
				+ "<meta charset=\"utf-8\">\n"
				+ "<meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge,chrome=1\">\n"
				+ "<title></title>\n"
				+ "<meta name=\"description\" content=\"\">\n"
				+ "<meta name=\"keywords\" content=\"\">"
				+ "<link href=\"./mobile/css/recommend.css\" rel=\"stylesheet\">\n"

				+ "<script type=\"text/x-mathjax-config\">\n"
				+ "     MathJax.Hub.Config({\n"
				+ "         styles: {\"#MathJax_Message\": {display:'none'}},\n"
				+ "         tex2jax: {\n"
				+ "             inlineMath: [ ['$','$'], [\"\\\\(\",\"\\\\)\"] ],\n"
				+ "             displayMath: [ ['$$','$$'], [\"\\\\[\",\"\\\\]\"] ],\n"
				+ "             processEscapes: true\n"
				+ "         },\n"
				+ "         \"HTML-CSS\": { linebreaks: { automatic: true ,width:\"container\"}},\n"
				+ "         showMathMenu:false\n" + "     });\n" + "</script>\n"
				+ "<script type=\"text/javascript\"\n"
				+ "src=\"./MathJax/MathJax.js?config=TeX-AMS_HTML\">"
				+ "</script>"
				+ "<script type=\"text/javascript\" src=\"./math/jquery-2.0.0.min.js?config=default\">"

				+ "</script>\n" + "<script language=\"javascript\">\n" + ""
				+ js
				+ "\n"
				+ "</script>\n"
				+ "</head><body >";

		return html_head;
	}

	public static String getSourceVideoHtml(SourceVideoResult sourceVideoResult) {
		String videohtml = "";

		// Each group adds a heading with its name, followed by a list of its videos.
		for (int i = 0; i < sourceVideoResult.getSourceVideoListDatas().size(); i++) {

			SourceVideoListData listData = sourceVideoResult.getSourceVideoListDatas().get(i);

			videohtml += " <h3>" + listData.getName() + "</h3>\n" +
					"        <ul class=\"video-list\">\n" +

					getSourceVideoItem(listData) +

					"        </ul>";

		}


		return " <div class=\"wrap-box\">" +

				videohtml +

				" </div>";
	}

	public static String getSourceVideoItem(SourceVideoListData listData) {
		String videoItemhtml = "";
		for (int i = 0; i < listData.getKlist().size(); i++) {
			SourceVideo source = listData.getKlist().get(i);

			// The id attribute is written unquoted, e.g. id=5. The javascript:; href makes the
			// link do nothing by default.
			videoItemhtml += "<li  id=" + source.getId() + " ><a href=\"javascript:;\"><span class=\"video-icon\"></span>" + source.getName() + "<em></em></a></li>\n";

		}
		return videoItemhtml;
	}
}
