/*
 * Carries the data part of an error-question result: the questions, a title, an open flag, a list
 * of numbered entries and an origin test id, kept in fields with plain accessors and no
 * validation. ErrorResult holds one of these as its data. Because it is Serializable, the list
 * elements must be serializable too for Java serialization to succeed.
 */
package com.sybelia.student.math.bean.accessError;

import com.sybelia.student.javabean.PrimQuestionNoBean;

import java.io.Serializable;
import java.util.List;

public class ErrorData implements Serializable {
	/**
	 * question_list has no initializer, so it is null until set.
	 */
	private List<ErrorQuestion> question_list;
	private String title = "";
	private String is_open = "";
	private List<PrimQuestionNoBean> number_list = null;
	private String origin_test_id = "";

	/**
	 * Only question_list, title and is_open appear in this string.
	 */
	@Override
	public String toString() {
		return "ErrorData{" +
				"question_list=" + question_list +
				", title='" + title + '\'' +
				", is_open='" + is_open + '\'' +
				'}';
	}

	public String getOrigin_test_id() {
		return origin_test_id;
	}

	public void setOrigin_test_id(String origin_test_id) {
		this.origin_test_id = origin_test_id;
	}

	public List<PrimQuestionNoBean> getNumber_list() {
		return number_list;
	}

	public void setNumber_list(List<PrimQuestionNoBean> number_list) {
		this.number_list = number_list;
	}

	public String getIs_open() {
		return is_open;
	}

	public void setIs_open(String is_open) {
		this.is_open = is_open;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<ErrorQuestion> getQuestion_list() {
		return question_list;
	}

	public void setQuestion_list(List<ErrorQuestion> question_list) {
		this.question_list = question_list;
	}
}
