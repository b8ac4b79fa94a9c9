/*
 * Pairs a `ResultBean` status with a list of `SubManager` entries. Both are null until set, and
 * `toString` prints both.
 */
package com.sybelia.student.set.bean;

import com.sybelia.student.math.bean.ResultBean;

import java.util.List;

public class SubManagerResult {
    private ResultBean resultBean;
    private List<SubManager> data = null;

    @Override
    public String toString() {
        return "SubManagerResult{" +
                "resultBean=" + resultBean +
                ", data=" + data +
                '}';
    }

    public SubManagerResult() {
    }

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public List<SubManager> getData() {
        return data;
    }

    public void setData(List<SubManager> data) {
        this.data = data;
    }
}
