/*
 * Wraps one SummerErrorData as the data payload of a ResultBean response; data stays null until
 * setData is called.
 */
package com.sybelia.student.math.bean.summer;

import com.sybelia.student.math.bean.ResultBean;

public class SummerErrorResult extends ResultBean{

	private SummerErrorData data;

	public void setData(SummerErrorData data) {
		this.data = data;
	}
	public SummerErrorData getData() {
		return data;
	}

	@Override
	public String toString() {
		return "ErrorResult{" +
				"data=" + data +
				'}';
	}
}
