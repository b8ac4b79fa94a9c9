/*
 * Extends ResultBean with a list of WorkDataBean entries in data and a notice_n string; both start
 * null until their setters run.
 */
package com.sybelia.student.math.bean;

import java.util.List;

public class WorkResult extends ResultBean{

    private List<WorkDataBean>  data;

    private  String notice_n;

    public String getNotice_n() {
        return notice_n;
    }

    public void setNotice_n(String notice_n) {
        this.notice_n = notice_n;
    }

    public List<WorkDataBean> getData() {
        return data;
    }

    public void setData(List<WorkDataBean> data) {

        this.data = data;
    }
}
