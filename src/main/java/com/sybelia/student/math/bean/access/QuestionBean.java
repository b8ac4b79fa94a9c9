package com.sybelia.student.math.bean.access;

import java.io.Serializable;

/**
 * One question of a test report; result is the question's score flag.
 */
public class QuestionBean implements Serializable {

    private String result = "";

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
