/*
 * One summer task entry with an id, a test id, a title and an int status; the fields are public
 * and also have accessors.
 */
package com.sybelia.student.math.bean.summer;

import java.io.Serializable;

public class SummerDataBean implements Serializable{
	public String id;
	/**
	 * Being an int, test_status reads as 0 when never set.
	 */
	public int test_status;//状态0 未学习 1已开通，待生成 2 进入学习 3最终开放,查看结果
	public String title;

	public String test_id;
	public String getTest_id() {
		return test_id;
	}
	public void setTest_id(String test_id) {
		this.test_id = test_id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getId() {
		return id;
	}
	public void setTest_status(int test_status) {
		this.test_status = test_status;
	}
	public int getTest_status() {
		return test_status;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitle() {
		return title;
	}
	
}
