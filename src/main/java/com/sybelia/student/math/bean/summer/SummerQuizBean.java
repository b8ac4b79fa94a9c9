/*
 * Holds one summer quiz: a catalog name, an int test id, the Quiz list, a status string, an object
 * id and a user id, all set and read through plain accessors. SummerQuizResult carries one of
 * these as its data.
 */
package com.sybelia.student.math.bean.summer;

import com.sybelia.student.math.bean.Quiz;

import java.io.Serializable;
import java.util.ArrayList;

public class SummerQuizBean implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized copies loadable after compatible field changes;
	 * changing it makes older serialized forms fail to load.
	 */
	private static final long serialVersionUID = 1L;
	private String catalog_name;// 作业标题
	private int test_id;// 测试id,测试结束后提交测试结果需要这个id
	private ArrayList<Quiz> question_list;// 练习包含的题目列表
	private String status;// 状态 0-未批阅,1-批阅中, 2-已批阅
	/**
	 * object_id starts as the string "0" rather than null or empty.
	 */
	private String object_id = "0";
	private String user_id;//学生ID


	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}

	public void setCatalog_name(String titlt) {
		this.catalog_name = titlt;
	}

	public String getCatalog_name() {
		return catalog_name;
	}

	public String getObject_id() {
		return object_id;
	}

	public void setObject_id(String object_id) {
		this.object_id = object_id;
	}

	public int getTest_id() {
		return test_id;
	}

	public void setTest_id(int test_id) {
		this.test_id = test_id;
	}

	public ArrayList<Quiz> getQuestion_list() {
		return question_list;
	}

	public void setQuestion_list(ArrayList<Quiz> question_list) {
		this.question_list = question_list;
	}

}
