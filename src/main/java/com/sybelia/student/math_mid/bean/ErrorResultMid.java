/*
 * Adds an ErrorDataMid payload to the fields of ResultBean; data is null until setData is called.
 */
package com.sybelia.student.math_mid.bean;

import com.sybelia.student.math.bean.ResultBean;

public class ErrorResultMid extends ResultBean {

    private ErrorDataMid data;

    public ErrorDataMid getData() {
        return data;
    }

    public void setData(ErrorDataMid data) {
        this.data = data;
    }
}
