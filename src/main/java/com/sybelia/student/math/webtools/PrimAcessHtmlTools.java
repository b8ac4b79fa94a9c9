/*
 * Builds the HTML text of two pages: an assessment summary page and a video list page. Each page
 * is assembled from a head method (getHtmlHead or getHtmlSourceHead) given the inline scripts,
 * then a body method, then getHtmlBottom. This order is required because each head ends with an
 * open body tag and only getHtmlBottom closes it. Values from the beans pass through escape before
 * they are placed into text or id attributes.
 */
package com.sybelia.student.math.webtools;

import android.text.TextUtils;

import com.sybelia.student.math.bean.KnowledgeData;
import com.sybelia.student.math.bean.access.AccessDataBean;
import com.sybelia.student.math.bean.source.SourceVideo;
import com.sybelia.student.math.bean.source.SourceVideoListData;
import com.sybelia.student.math.bean.source.SourceVideoResult;

import java.util.List;

public class PrimAcessHtmlTools {
	/**
	 * String.valueOf turns null into the text "null", then htmlEncode replaces <, >, &, ' and "
	 * with entities, so a value can sit in element text or in a quoted attribute.
	 */
	private static String escape(Object value) {
		return TextUtils.htmlEncode(String.valueOf(value));
	}

	/**
	 * Joins every script string, in order, into one inline script block placed after the MathJax
	 * config and the MathJax and jQuery script tags. MathJax reads $...$ or \(...\) as inline math
	 * and $$...$$ or \[...\] as display math, and with processEscapes a \$ stays a literal dollar.
	 */
	public static String getHtmlHead(String... JSs) {
		String js = "";

		for (String s : JSs) {
			js += s;
		}

		String html_head = "<!DOCTYPE html>\n" + "<html>\n" + "<head>\n" + "<meta charset=\"utf-8\">\n"
				+ "<meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge,chrome=1\">\n" +
				"<title></title>\n" + "<meta name=\"description\" content=\"\">\n" +
				"<meta name=\"keywords\" content=\"\">"+
				"<link href=\"./mobile/css/mobile.css\" rel=\"stylesheet\">\n" +

				"<script type=\"text/x-mathjax-config\">\n" + "     MathJax.Hub.Config({\n"
				+ "         styles: {\"#MathJax_Message\": {display:'none'}},\n" + "         tex2jax: {\n"
				+ "             inlineMath: [ ['$','$'], [\"\\\\(\",\"\\\\)\"] ],\n"
				+ "             displayMath: [ ['$$','$$'], [\"\\\\[\",\"\\\\]\"] ],\n"
				+ "             processEscapes: true\n" + "         },\n"

				+ "         \"HTML-CSS\": { linebreaks: { automatic: true ,width:\"container\"}},\n"
				+ "         showMathMenu:false\n" + "     });\n" + "</script>\n" +

				"<script type=\"text/javascript\"\n" +
				"src=\"./MathJax/MathJax.js?config=TeX-AMS_HTML\"></script><script type=\"text/javascript\" src=\"./math/jquery-2.0.0.min.js?config=default\"></script>\n"
				+ "<script language=\"javascript\">\n" + js + "\n" + "</script>\n" + "</head><body >";

		return html_head;
	}

	/**
	 * Closes the body and html tags that the head methods leave open.
	 */
	public static String getHtmlBottom() {

		return "</body></html>";

	}

	/**
	 * 接错题后的题的页面的html
	 * */
	public static String getAcessHtml(AccessDataBean accessDataBean) {

		// The wrong-answer entry is added at most once: the loop stops at the first question whose
		// result is "0". Each result must be non-null, or equals throws.
		String errorStr = "";
		for (int i = 0; i < accessDataBean.getQuestion_list().size(); i++) {
			if (accessDataBean.getQuestion_list().get(i).getResult().equals("0")) {
				errorStr = "<dd  id=\"wrong_test\"><var class=\"txt-var\">错题讲解</var><em></em></dd>\n";
				break;
			}

		}

		// Sections come in this order: exercise content (the optional wrong-answer entry, then the
		// all-questions entry), the knowledge section from getKnowListHtml, then the personalised
		// paper entry with the escaped test name. The dd ids wrong_test, all_test, know_<id> and
		// special are what a click handler such as getvideoJs reports.
		String html = " <div class=\"section knowledge-point\">\n" + "        <dl>\n"
				+ "            <dt class=\"clearfix\"><em class=\"fold\"></em>习题内容</dt>\n" + errorStr
				+ "            <dd  id=\"all_test\"><var class=\"txt-var\">全部试题讲解</var><em></em></dd>\n" + "        </dl>\n"
				+ "    </div>\n"
				// 放知识点视频的html
				+ PrimAcessHtmlTools.getKnowListHtml(accessDataBean.getKnowLedge_list()) + "    <div class=\"section personaized\">\n"
				+ "        <dl>\n" + "            <dt class=\"clearfix\"><em class=\"fold\"></em>专项训练</dt>\n"
				+ "            <dd  id=\"special\" >《" + escape(accessDataBean.getTest_name()) + "》个性化学习试卷<em></em></dd>\n"
				+ "        </dl>\n" + "    </div>";

		return html;
	}

	/**
	 * 放知识点视频的html
	 */
	public static String getKnowListHtml(List<KnowledgeData> knowledgeList) {
		String knowItemhtml = "";
		// An empty list yields an empty string, so the page gets no knowledge section at all.
		// Otherwise each item becomes a dd whose id is know_ plus its escaped id; for example, id
		// 12 gives know_12.
		if (knowledgeList.size() != 0) {
			for (int i = 0; i < knowledgeList.size(); i++) {
				knowItemhtml += "<dd  id=\"know_" + escape(knowledgeList.get(i).getId()) + "\"><var class=\"txt-var\">" + escape(knowledgeList.get(i).getName())
						+ "</var><em></em></dd>\n";
			}
			knowItemhtml = " <div class=\"section func\">\n" + "        <dl>\n"
					+ "            <dt class=\"clearfix\"><em class=\"fold\"></em>知识点学习</dt>\n" + knowItemhtml + "        </dl>\n"
					+ "    </div>";
		}

		return knowItemhtml;
	}

	// ---------------------------------------------------视频发现网页getHtml()
	public static String getHtmlSourceHead(String... JSs) {
		String js = "";

		for (String s : JSs) {
			js += s;
		}

		String html_head = "<!DOCTYPE html>\n" + "<html>\n" + "<head>\n" + "<meta charset=\"utf-8\">\n"
				+ "<meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge,chrome=1\">\n" +
				"<title></title>\n" + "<meta name=\"description\" content=\"\">\n" +
				"<meta name=\"keywords\" content=\"\">"+
				"<link href=\"./mobile/css/recommend.css\" rel=\"stylesheet\">\n" +

				"<script type=\"text/x-mathjax-config\">\n" + "     MathJax.Hub.Config({\n"
				+ "         styles: {\"#MathJax_Message\": {display:'none'}},\n" + "         tex2jax: {\n"
				+ "             inlineMath: [ ['$','$'], [\"\\\\(\",\"\\\\)\"] ],\n"
				+ "             displayMath: [ ['$$','$$'], [\"\\\\[\",\"\\\\]\"] ],\n"
				+ "             processEscapes: true\n" + "         },\n"

				+ "         \"HTML-CSS\": { linebreaks: { automatic: true ,width:\"container\"}},\n"
				+ "         showMathMenu:false\n" + "     });\n" + "</script>\n" +

				"<script type=\"text/javascript\"\n" +
				"src=\"./MathJax/MathJax.js?config=TeX-AMS_HTML\"></script><script type=\"text/javascript\" src=\"./math/jquery-2.0.0.min.js?config=default\"></script>\n"
				+ "<script language=\"javascript\">\n" + js + "\n" + "</script>\n" + "</head><body >";

		return html_head;
	}

	/** 视频列表 */
	public static String getSourceVideoHtml(SourceVideoResult sourceVideoResult) {
		String videohtml = "";

		// Each list adds an h3 with its escaped name, followed by a ul of its items. With no lists
		// the result is only the empty wrap-box div.
		for (int i = 0; i < sourceVideoResult.getSourceVideoListDatas().size(); i++) {
			SourceVideoListData data = sourceVideoResult.getSourceVideoListDatas().get(i);
			videohtml += " <h3>" + escape(data.getName()) + "</h3>\n" + "        <ul class=\"video-list\">\n"
					+ getSourceVideoItem(data) + "        </ul>";
		}

		videohtml = " <div class=\"wrap-box\">" + videohtml + " </div>";
		return videohtml;
	}

	/** 视频列表下面的li */
	public static String getSourceVideoItem(SourceVideoListData data) {

		String videoItemhtml = "";
		// Each video becomes an li whose id is the escaped video id. Its link's href is
		// javascript:; so the link does not navigate by itself.
		for (int i = 0; i < data.getKlist().size(); i++) {
			SourceVideo source = data.getKlist().get(i);
			videoItemhtml += "<li  id=\"" + escape(source.getId()) + "\" ><a href=\"javascript:;\"><span class=\"video-icon\"></span>"
					+ escape(source.getName()) + "<em></em></a></li>\n";
		}
		return videoItemhtml;
	}

}
