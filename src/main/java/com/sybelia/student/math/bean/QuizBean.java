/*
 * Holds one quiz: a list of Quiz items, a list of NumberDemo entries, and strings for object_id,
 * test_id, task_name, status and catalog_name. object_id defaults to "0"; every other field, both
 * lists included, starts null.
 */
package com.sybelia.student.math.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class QuizBean implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Defaults to "0" rather than null, so getObject_id returns "0" on an instance whose object_id
	 * was never set.
	 */
	private String object_id = "0";
	private String test_id;
	private String task_name;

	private ArrayList< Quiz > question_list;

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}

	private String status;

	private String catalog_name;

	/**
	 * The parameter is named titleString but is stored into catalog_name unchanged.
	 */
	public void setCatalog_name(String titleString) {
		this.catalog_name = titleString;
	}

	public String getCatalog_name() {

		return catalog_name;
	}

	/**
	 * The setter and the getter hand over the same list reference, so later changes to the
	 * caller's list show up here.
	 */
	public void setNumber_list(ArrayList< NumberDemo > numberList) {
		this.number_list = numberList;
	}

	public ArrayList< NumberDemo > getNumber_list() {
		return number_list;
	}

	private ArrayList< NumberDemo >number_list;
	public String getObject_id() {
		return object_id;
	}

	public void setObject_id(String object_id) {
		this.object_id = object_id;
	}
	public String getTest_id() {
		return test_id;
	}

	public void setTest_id(String test_id) {
		this.test_id = test_id;
	}

	public String getTask_name() {
		return task_name;
	}

	public void setTask_name(String task_name) {
		this.task_name = task_name;
	}

	public ArrayList< Quiz > getQuestion_list() {
		return question_list;
	}

	public void setQuestion_list(ArrayList< Quiz > question_list) {
		this.question_list = question_list;
	}

}
