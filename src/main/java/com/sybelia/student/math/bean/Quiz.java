/*
 * Represents one quiz question: its Question, a list of Ask parts, a display type, an id and a
 * number kept as strings, a judge string, and a flag for showing the check result. Only judge and
 * the flag have defaults, an empty string and false; every other field starts null.
 */
package com.sybelia.student.math.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Quiz implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable after class changes, as long as
	 * the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String display_type;
	private ArrayList< Ask > ask_list;
	private Question question;
	private String question_id;

	/**
	 * Bean introspection derives the property name is_show_check_result from this getter, by
	 * dropping the leading "is" and lowercasing the next letter.
	 */
	public boolean isIs_show_check_result() {
		return is_show_check_result;
	}

	public String getQuestion_no() {
		return question_no;
	}

	public void setQuestion_no(String question_no) {
		this.question_no = question_no;
	}

	private boolean is_show_check_result = false;

	public void setIs_show_check_result(boolean is_show_check_result) {
		this.is_show_check_result = is_show_check_result;
	}

	public String getJudge() {
		return judge;
	}

	public void setJudge(String judge) {
		this.judge = judge;
	}

	private String question_no;
	private String judge="";

	public String getDisplay_type() {
		return display_type;
	}

	public void setDisplay_type(String display_type) {
		this.display_type = display_type;
	}

	public ArrayList< Ask > getAsk_list() {
		return ask_list;
	}

	public void setAsk_list(ArrayList< Ask > ask_list) {
		this.ask_list = ask_list;
	}

	public Question getQuestion() {
		return question;
	}

	public void setQuestion(Question question) {
		this.question = question;
	}

	public String getQuestion_id() {
		return question_id;
	}

	public void setQuestion_id(String question_id) {
		this.question_id = question_id;
	}

}
