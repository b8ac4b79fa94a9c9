/*
 * Holds one test's access result as a ResultBean: the knowledge-point statistics, the open flag,
 * wrong reasons, the question list, a test name and a title, each reached through a plain getter
 * and setter with no checks. The lists start as null and most strings as empty, so readers must
 * check the lists for null before iterating.
 */
package com.sybelia.student.math.bean.access;

import com.sybelia.student.math.bean.KnowledgeData;
import com.sybelia.student.math.bean.ResultBean;

import java.util.List;

public class AccessDataBean extends ResultBean{
	private List<KnowledgeData> knowLedge_list=null;//这次测试的知识点统计
	private String is_open="";//	1-该视频已经开放，其他-未开放
	private List<Reason> wrong_reason=null;//	此次句子所包含的所有错误原因
	private List<QuestionBean> question_list=null;//获取题目信息
	private String test_name="";//测试名称    
	/**
	 * title has no initializer, so it is null until setTitle runs, unlike the empty-string
	 * defaults above.
	 */
	private String title;

	
	
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitle() {
		return title;
	}
	/**
	 * Builds a debug string from the lists' own toString output plus is_open and test_name; title
	 * is not part of it.
	 */
	@Override
	public String toString() {
		return "AccessDataBean{" +
				"knowLedge_list=" + knowLedge_list +
				", is_open='" + is_open + '\'' +
				", wrong_reason=" + wrong_reason +
				", question_list=" + question_list +
				", catalog_name='" + test_name + '\'' +
				'}';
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
	public List<KnowledgeData> getKnowLedge_list() {
		return knowLedge_list;
	}
	public void setKnowLedge_list(List<KnowledgeData> knowLedge_list) {
		this.knowLedge_list = knowLedge_list;
	}
	public List<Reason> getWrong_reason() {
		return wrong_reason;
	}
	public void setWrong_reason(List<Reason> wrong_reason) {
		this.wrong_reason = wrong_reason;
	}
	public List<QuestionBean> getQuestion_list() {
		return question_list;
	}
	public void setQuestion_list(List<QuestionBean> question_list) {
		this.question_list = question_list;
	}
	
	

	
	
}
