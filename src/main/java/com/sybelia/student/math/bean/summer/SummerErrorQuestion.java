/*
 * Describes one question in a summer error review: display flag, done and has_wrong flags,
 * knowledge points, the Question, its number, an int result, Ask entries and an id. Fields are
 * public and also have accessors with no checks. Compared with ErrorQuestion it drops mark_name,
 * mark_status and type, stores question_no and result as ints, and adds the two Boolean flags.
 * SummerErrorData keeps a list of these.
 */
package com.sybelia.student.math.bean.summer;

import com.sybelia.student.math.bean.Ask;
import com.sybelia.student.math.bean.Question;
import com.sybelia.student.math.bean.WorkBookKnowledgeBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SummerErrorQuestion implements Serializable {

	// display_type	是否可以打开讲解	是：1 否：2
	// question		题目
	// result		测试的题，正确与否 0-错误
	// ask_list		问句list

	public String display_type = "";
	/**
	 * done and has_wrong are boxed Booleans, so they stay null until set, and unboxing a null one
	 * into a boolean throws NullPointerException.
	 */
	public Boolean done;
	public Boolean has_wrong;
	public List<WorkBookKnowledgeBean> knowledge_list;
	public Question question;
	public int question_no;
	/**
	 * Because result is an int, an unset result reads as 0, indistinguishable from an explicit 0.
	 */
	public int result;
	public ArrayList<Ask> ask_list;
	public String question_id = "";
	public void setDone(Boolean done) {
		this.done = done;
	}
	public Boolean getDone() {
		return done;
	}
	public void setHas_wrong(Boolean has_wrong) {
		this.has_wrong = has_wrong;
	}
	public Boolean getHas_wrong() {
		return has_wrong;
	}
	public int getQuestion_no() {
		return question_no;
	}

	public void setQuestion_no(int question_no) {
		this.question_no = question_no;
	}

	
	public List<WorkBookKnowledgeBean> getKnowledge_list() {
		return knowledge_list;
	}

	public void setKnowledge_list(List<WorkBookKnowledgeBean> knowledge_list) {
		this.knowledge_list = knowledge_list;
	}

	public String getDisplay_type() {
		return display_type;
	}

	public void setDisplay_type(String display_type) {
		this.display_type = display_type;
	}

	public Question getQuestion() {
		return question;
	}

	public void setQuestion(Question question) {
		this.question = question;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public ArrayList<Ask> getAsk_list() {
		return ask_list;
	}

	public void setAsk_list(ArrayList<Ask> ask_list) {
		this.ask_list = ask_list;
	}

	public String getQuestion_id() {
		return question_id;
	}

	public void setQuestion_id(String question_id) {
		this.question_id = question_id;
	}

	/**
	 * question_no and result are wrapped in quotes here although both are ints.
	 */
	@Override
	public String toString() {
		return "SummerErrorQuestion{" +
				"ask_list=" + ask_list +
				", display_type='" + display_type + '\'' +
				", done=" + done +
				", has_wrong=" + has_wrong +
				", knowledge_list=" + knowledge_list +
				", question=" + question +
				", question_id='" + question_id + '\'' +
				", question_no='" + question_no + '\'' +
				", result='" + result + '\'' +
				'}';
	}
}
