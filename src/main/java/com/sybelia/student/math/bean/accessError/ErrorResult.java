/*
 * Wraps one ErrorData as the data payload of a ResultBean response; data stays null until setData
 * is called.
 */
package com.sybelia.student.math.bean.accessError;

import com.sybelia.student.math.bean.ResultBean;

public class ErrorResult extends ResultBean{

	private ErrorData data;

	public void setData(ErrorData data) {
		this.data = data;
	}
	public ErrorData getData() {
		return data;
	}

	@Override
	public String toString() {
		return "ErrorResult{" +
				"data=" + data +
				'}';
	}
}
