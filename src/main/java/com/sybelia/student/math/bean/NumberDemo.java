/*
 * Pairs a question_id string with an int question_no. It is not Serializable, and question_id
 * starts null while question_no starts at 0.
 */
package com.sybelia.student.math.bean;

public class NumberDemo  {
    private String question_id;

    private int question_no;

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public String getQuestion_id() {
        return question_id;
    }

    public void setQuestion_no(int question_no) {
        this.question_no = question_no;
    }

    public int getQuestion_no() {
        return question_no;
    }

}
