package com.sybelia.student.math_mid.bean;

import java.io.Serializable;

/**
 * One question of a test report: its id and result.
 */
public class QuestionMidBean implements Serializable {

    private String question_id = "";
    private String result = "";

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
