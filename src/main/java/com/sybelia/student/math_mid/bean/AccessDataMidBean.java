/*
 * Carries one test's result summary on top of the fields inherited from ResultBean. It holds the
 * test's id and name, the question, wrong-answer and unKnowledge counts as strings, an is_open
 * flag string, and two lists of MMKnowledgeBean and MMKnowledgeMedBean entries. The class has no
 * logic: values go in through setters and come back unchanged through getters, so whoever fills it
 * decides what they mean.
 */
package com.sybelia.student.math_mid.bean;

import com.sybelia.student.math.bean.ResultBean;

import java.util.List;

public class AccessDataMidBean extends ResultBean {

    /**
     * Both lists start as null, not empty, so a reader must check for null before iterating when
     * the setter was never called.
     */
    private List<MMKnowledgeBean> knowLedge_list = null;
    private String test_id = "";
    /**
     * The counts are kept as text, so any arithmetic needs parsing first, and the empty-string
     * default will not parse as a number.
     */
    private String question_count = "";
    private String question_wrong = "";
    private String unKnowledge_count = "";
    private List<MMKnowledgeMedBean> method_list = null;
    private String is_open = "";
    private String test_name = "";

    public List<MMKnowledgeBean> getKnowLedge_list() {
        return knowLedge_list;
    }

    public void setKnowLedge_list(List<MMKnowledgeBean> knowLedge_list) {
        this.knowLedge_list = knowLedge_list;
    }

    public String getTest_id() {
        return test_id;
    }

    public void setTest_id(String test_id) {
        this.test_id = test_id;
    }

    public String getQuestion_count() {
        return question_count;
    }

    public void setQuestion_count(String question_count) {
        this.question_count = question_count;
    }

    public String getQuestion_wrong() {
        return question_wrong;
    }

    public void setQuestion_wrong(String question_wrong) {
        this.question_wrong = question_wrong;
    }

    public String getUnKnowledge_count() {
        return unKnowledge_count;
    }

    public void setUnKnowledge_count(String unKnowledge_count) {
        this.unKnowledge_count = unKnowledge_count;
    }

    public List<MMKnowledgeMedBean> getMethod_list() {
        return method_list;
    }

    public void setMethod_list(List<MMKnowledgeMedBean> method_list) {
        this.method_list = method_list;
    }

    public String getIs_open() {
        return is_open;
    }

    public void setIs_open(String is_open) {
        this.is_open = is_open;
    }

    public String getTest_name() {
        return test_name;
    }

    public void setTest_name(String test_name) {
        this.test_name = test_name;
    }
}
