/*
 * A ResultBean response whose data field holds one SummerQuizBean, null until setData runs.
 */
package com.sybelia.student.math.bean.summer;

import com.sybelia.student.math.bean.ResultBean;

public class SummerQuizResult extends ResultBean {
	private static final long serialVersionUID = 1L;
	private SummerQuizBean data;

	public SummerQuizBean getData() {
		return data;
	}

	public void setData(SummerQuizBean data) {
		this.data = data;
	}

}
