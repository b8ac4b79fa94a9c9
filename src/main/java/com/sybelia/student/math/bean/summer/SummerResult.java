/*
 * A ResultBean response carrying a summer task list, an SMS content string and an alerted flag. It
 * declares its own error, message and response fields and overrides their accessors to use them,
 * so those calls on a SummerResult read and write these fields instead of going through the
 * ResultBean accessors.
 */
package com.sybelia.student.math.bean.summer;

import com.sybelia.student.math.bean.ResultBean;

import java.io.Serializable;
import java.util.List;

public class SummerResult extends ResultBean implements Serializable{
	private List<SummerDataBean> task_list;
	private String sms_content;

	private String error;
	private String message;
	private String response;
	/**
	 * alerted is exposed through both isAlerted and getAlerted, which return the same field.
	 */
	private boolean alerted;

	public boolean isAlerted() {
		return alerted;
	}

	@Override
	public String getError() {
		return error;
	}

	@Override
	public String getMessage() {
		return message;
	}

	@Override
	public String getResponse() {
		return response;
	}

	@Override
	public void setResponse(String response) {
		this.response = response;
	}

	@Override
	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public void setError(String error) {
		this.error = error;
	}

	public void setAlerted(boolean alerted) {
		this.alerted = alerted;
	}

	public boolean getAlerted() {
		return alerted;
	}


	public List<SummerDataBean> getTask_list() {
		return task_list;
	}
	public void setTask_list(List<SummerDataBean> task_list) {
		this.task_list = task_list;
	}
	public String getSms_content() {
		return sms_content;
	}
	public void setSms_content(String sms_content) {
		this.sms_content = sms_content;
	}
	

	
}
