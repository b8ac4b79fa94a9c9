/*
 * Serializable response holder carrying a `ResultBean` status, a subject list, a grade list and a
 * grade id. Both lists start null and must be checked before use.
 */
package com.sybelia.student.set.bean;

import com.sybelia.student.math.bean.ResultBean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing an instance also serializes its non-null status bean and list elements, so this
 * fails if any of those types is not Serializable.
 */
public class BookResult implements Serializable {
    private ResultBean resultBean;
    private List<SubjectBean> subject_list=null;
    private List<GradeListBean> grade_list=null;
    /**
     * Starts as an empty string, so the getter returns null only after null has been set.
     */
    private String grade_id="";

    @Override
    public String toString() {
        return "BookResult{" +
                "resultBean=" + resultBean +
                ", subject_list=" + subject_list +
                ", grade_list=" + grade_list +
                ", grade_id='" + grade_id + '\'' +
                '}';
    }

    public String getGrade_id() {
        return grade_id;
    }

    public void setGrade_id(String grade_id) {
        this.grade_id = grade_id;
    }

    public BookResult() {
    }

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public List<SubjectBean> getSubject_list() {
        return subject_list;
    }

    public void setSubject_list(List<SubjectBean> subject_list) {
        this.subject_list = subject_list;
    }

    public List<GradeListBean> getGrade_list() {
        return grade_list;
    }

    public void setGrade_list(List<GradeListBean> grade_list) {
        this.grade_list = grade_list;
    }
}
