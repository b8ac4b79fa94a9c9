/*
 * Adds a QuizMidBean payload to the fields of ResultBean; data is null until setData is called.
 */
package com.sybelia.student.math_mid.bean;

import com.sybelia.student.math.bean.ResultBean;

public class QuizResultMid extends ResultBean {

    private QuizMidBean data;

    public QuizMidBean getData() {
        return data;
    }

    public void setData(QuizMidBean data) {
        this.data = data;
    }
}
