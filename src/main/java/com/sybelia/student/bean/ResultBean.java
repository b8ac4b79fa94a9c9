package com.sybelia.student.bean;

/**
 * Reply envelope with its "data" kept as JSON text.
 */
public class ResultBean extends com.sybelia.student.math.bean.ResultBean {

    private String data = "";

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
