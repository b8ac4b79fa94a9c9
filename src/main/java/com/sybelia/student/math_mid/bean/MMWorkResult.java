/*
 * Extends ResultBean with a list of MMWorkDataBean entries in data, which stays null until setData
 * is called; the class also declares Serializable itself.
 */
package com.sybelia.student.math_mid.bean;

import com.sybelia.student.math.bean.ResultBean;

import java.io.Serializable;
import java.util.List;

public class MMWorkResult extends ResultBean implements Serializable {

    private List<MMWorkDataBean> data;

    public List<MMWorkDataBean> getData() {
        return data;
    }

    public void setData(List<MMWorkDataBean> data) {
        this.data = data;
    }
}
