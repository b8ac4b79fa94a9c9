/*
 * Wraps a response that keeps ResultBean's inherited fields and adds a list of EngWorkDataBean
 * entries as its data.
 */
package com.sybelia.student.english.bean;

import com.sybelia.student.javabean.EngWorkDataBean;
import com.sybelia.student.math.bean.ResultBean;

import java.util.List;

public class EngWorkResult extends ResultBean {
    private List<EngWorkDataBean> data;

    public List<EngWorkDataBean> getData() {
        return data;
    }

    public void setData(List<EngWorkDataBean> data) {
        this.data = data;
    }
}
