/*
 * Holds one parsed response: a `ResultBean` status and a list of `AreaNoteBean` entries. Both are
 * null until their setters run, so readers must check them. `toString` prints both fields, which
 * is useful when logging a response.
 */
package com.sybelia.student.set.bean;

import com.sybelia.student.math.bean.ResultBean;

import java.util.List;

public class AreaNoteBeanResult {
    private List<AreaNoteBean> data;
    private ResultBean resultBean;

    @Override
    public String toString() {
        return "AreaNoteBeanResult{" +
                "data=" + data +
                ", resultBean=" + resultBean +
                '}';
    }

    public AreaNoteBeanResult() {
    }

    public List<AreaNoteBean> getData() {
        return data;
    }

    public void setData(List<AreaNoteBean> data) {
        this.data = data;
    }

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }
}
