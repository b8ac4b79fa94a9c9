/*
 * Holds one summer test's access result as a ResultBean: knowledge statistics as
 * SummerKnowledgeData, the open flag, the test name, the questions and a user id. It mirrors
 * AccessDataBean but has no wrong-reason list or title. Its user id accessors are named getuser_id
 * and setuser_id.
 */
package com.sybelia.student.math.bean.summer;

import com.sybelia.student.math.bean.ResultBean;
import com.sybelia.student.math.bean.access.QuestionBean;

import java.util.List;

public class SummerAccessDataBean extends ResultBean{
	private List<SummerKnowledgeData> knowLedge_list=null;//这次测试的知识点统计
	private String is_open="";//	1-该视频已经开放，其他-未开放
	private String test_name="";//测试名称    
	private List<QuestionBean> question_list=null;//获取题目信息
	/**
	 * user_id has no initializer, so it is null until setuser_id runs, and toString does not print
	 * it.
	 */
	private String user_id;
	public String getuser_id() {
		return user_id;
	}


	@Override
	public String toString() {
		return "AccessDataBean{" +
				"knowLedge_list=" + knowLedge_list +
				", is_open='" + is_open + '\'' +
				", question_list=" + question_list +
				", catalog_name='" + test_name + '\'' +
				'}';
	}

	public void setuser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getTest_name() {
		return test_name;
	}
	public void setTest_name(String test_name) {
		this.test_name = test_name;
	}
	public String getIs_open() {
		return is_open;
	}
	public void setIs_open(String is_open) {
		this.is_open = is_open;
	}
	public List<SummerKnowledgeData> getKnowLedge_list() {
		return knowLedge_list;
	}
	public void setKnowLedge_list(List<SummerKnowledgeData> knowLedge_list) {
		this.knowLedge_list = knowLedge_list;
	}
	public List<QuestionBean> getQuestion_list() {
		return question_list;
	}
	public void setQuestion_list(List<QuestionBean> question_list) {
		this.question_list = question_list;
	}
	
	

	
	
}
