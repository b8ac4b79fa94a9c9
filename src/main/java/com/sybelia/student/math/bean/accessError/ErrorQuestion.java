/*
 * Describes one question in an error review: its name, display flag, the Question itself, the
 * result, marking status, Ask entries, a type code, ids and knowledge points. Fields are public
 * and also have getters and setters, so code may write them either way with the same effect, and
 * neither path validates. String fields start empty while question, ask_list and knowledge_list
 * start null, so callers must check those three before use. ErrorData keeps a list of these.
 */
package com.sybelia.student.math.bean.accessError;

import com.sybelia.student.math.bean.Ask;
import com.sybelia.student.math.bean.Question;
import com.sybelia.student.math.bean.WorkBookKnowledgeBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ErrorQuestion implements Serializable {

	// mark_name	题目名称
	// display_type	是否可以打开讲解	是：1 否：2
	// question		题目
	// result		测试的题，正确与否 0-错误
	// mark_status	批阅中
	// ask_list		问句list
	// type			138:主观题；139:客观题；141:智能客观blank;142:主观done_step;143:智能填空step

	public String mark_name = "";
	public String display_type = "";
	public Question question;
	public String result = "";
	public String mark_status = "";
	/**
	 * ask_list is typed as ArrayList rather than List, so only an ArrayList can be assigned or
	 * passed to the setter.
	 */
	public ArrayList<Ask> ask_list;
	public String type = "";
	public String question_id = "";
	/**
	 * question_no is kept as a String here, while SummerErrorQuestion stores its question number
	 * as an int.
	 */
	public String question_no = "";
	public List<WorkBookKnowledgeBean> knowledge_list;

	/**
	 * question_no and knowledge_list are left out, so log output built from this will not show
	 * them.
	 */
	@Override
	public String toString() {
		return "ErrorData{" +
				"mark_name='" + mark_name + '\'' +
				", display_type='" + display_type + '\'' +
				", question=" + question +
				", result='" + result + '\'' +
				", mark_status='" + mark_status + '\'' +
				", ask_list=" + ask_list +
				", type='" + type + '\'' +
				", question_id='" + question_id + '\'' +
				'}';
	}

	public String getQuestion_no() {
		return question_no;
	}

	public void setQuestion_no(String question_no) {
		this.question_no = question_no;
	}

	public List<WorkBookKnowledgeBean> getKnowledge_list() {
		return knowledge_list;
	}

	public void setKnowledge_list(List<WorkBookKnowledgeBean> knowledge_list) {
		this.knowledge_list = knowledge_list;
	}

	public String getMark_name() {
		return mark_name;
	}

	public void setMark_name(String mark_name) {
		this.mark_name = mark_name;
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

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getMark_status() {
		return mark_status;
	}

	public void setMark_status(String mark_status) {
		this.mark_status = mark_status;
	}

	public ArrayList<Ask> getAsk_list() {
		return ask_list;
	}

	public void setAsk_list(ArrayList<Ask> ask_list) {
		this.ask_list = ask_list;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getQuestion_id() {
		return question_id;
	}

	public void setQuestion_id(String question_id) {
		this.question_id = question_id;
	}

}
