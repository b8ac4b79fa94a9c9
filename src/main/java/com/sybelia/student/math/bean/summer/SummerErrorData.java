/*
 * Carries the data part of a summer error-question result: SummerErrorQuestion entries, a title,
 * an open flag, a user id, numbered entries and an origin test id. It matches ErrorData except
 * that is_open is an int and a user id is added. SummerErrorResult holds one of these as its data.
 */
package com.sybelia.student.math.bean.summer;

import com.sybelia.student.javabean.PrimQuestionNoBean;

import java.io.Serializable;
import java.util.List;

public class SummerErrorData implements Serializable {
	private List<SummerErrorQuestion> question_list;
	private String title = "";
	/**
	 * As an int, is_open reads as 0 when never set, instead of the empty string ErrorData starts
	 * with.
	 */
	private int is_open ;
	private String user_id;
	private List<PrimQuestionNoBean> number_list = null;//题号
	private String origin_test_id = "";//手动批阅id

	/**
	 * is_open is printed inside quotes although it is an int, and user_id, number_list and
	 * origin_test_id are left out.
	 */
	@Override
	public String toString() {
		return "ErrorData{" +
				"question_list=" + question_list +
				", title='" + title + '\'' +
				", is_open='" + is_open + '\'' +
				'}';
	}
    public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getUser_id() {
		return user_id;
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

	public int getIs_open() {
		return is_open;
	}

	public void setIs_open(int is_open) {
		this.is_open = is_open;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<SummerErrorQuestion> getQuestion_list() {
		return question_list;
	}

	public void setQuestion_list(List<SummerErrorQuestion> question_list) {
		this.question_list = question_list;
	}
}
