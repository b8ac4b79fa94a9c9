/*
 * Pairs a reply envelope with the school list parsed from it. It has plain getters and setters and
 * no logic, so both fields stay null until they are set.
 */
package com.sybelia.student.bean;

import com.sybelia.student.set.bean.SchoolBean;
import java.util.ArrayList;

/**
 * The schools of a county.
 */
public class SchoolDataResult {

    private ResultBean resultBean;
    private ArrayList<SchoolBean> schoolBeanList;

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public ArrayList<SchoolBean> getSchoolBeanList() {
        return schoolBeanList;
    }

    public void setSchoolBeanList(ArrayList<SchoolBean> schoolBeanList) {
        this.schoolBeanList = schoolBeanList;
    }
}
