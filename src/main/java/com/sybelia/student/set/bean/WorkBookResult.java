/*
 * Response holder for a workbook request: a `ResultBean` status and the list of `BookBean`
 * workbooks. Both are null until set.
 */
package com.sybelia.student.set.bean;

import com.sybelia.student.math.bean.ResultBean;

import java.util.List;

public class WorkBookResult {

    private ResultBean resultBean;
    private List<BookBean> workbook_list;

    @Override
    public String toString() {
        return "WorkBookResult{" +
                "resultBean=" + resultBean +
                ", workbook_list=" + workbook_list +
                '}';
    }

    public WorkBookResult() {
    }

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    /**
     * The grade fragment's success handler shows this result's status message, then calls `size()`
     * on this list directly, so it relies on the list being set.
     */
    public List<BookBean> getWorkbook_list() {
        return workbook_list;
    }

    public void setWorkbook_list(List<BookBean> workbook_list) {
        this.workbook_list = workbook_list;
    }
}
