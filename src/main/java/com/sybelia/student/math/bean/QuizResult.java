/*
 * Extends ResultBean with a single QuizBean payload in data, which stays null until setData is
 * called.
 */
package com.sybelia.student.math.bean;

public class QuizResult extends ResultBean {


	private static final long serialVersionUID = 1L;
	private QuizBean data;

	public QuizBean getData() {
		return data;
	}

	public void setData(QuizBean data) {
		this.data = data;
	}

}
