/*
 * Serializable pair of a ResultBean and a list of BookBean workbooks, filled and read through
 * plain accessors. Both fields stay null until their setters run.
 */
package com.sybelia.student.math_mid.bean;

import com.sybelia.student.math.bean.ResultBean;
import com.sybelia.student.set.bean.BookBean;

import java.io.Serializable;
import java.util.List;

public class WorkBookResultMid implements Serializable {
    private ResultBean resultBean;
    private List<BookBean> workbook_list;

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public List<BookBean> getWorkbook_list() {
        return workbook_list;
    }

    public void setWorkbook_list(List<BookBean> workbook_list) {
        this.workbook_list = workbook_list;
    }
}
