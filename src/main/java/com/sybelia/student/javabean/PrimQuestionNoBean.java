/*
 * Three strings for one question on an answer sheet: its id, its shown number and its result.
 * question_no is text, so sorting by it is alphabetical unless it is parsed, and "10" sorts before
 * "2".
 */
package com.sybelia.student.javabean;

import java.io.Serializable;

/**
 * Number and result of one question on an answer sheet.
 */
public class PrimQuestionNoBean implements Serializable {

    private String question_id = "";
    private String question_no = "";
    private String result = "";

    public String getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public String getQuestion_no() {
        return question_no;
    }

    public void setQuestion_no(String question_no) {
        this.question_no = question_no;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
