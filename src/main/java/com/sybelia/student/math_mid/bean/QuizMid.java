/*
 * One question in a quiz: its question_no, question_id, display_type, QuestionMid body and an
 * ArrayList of WorkBookAppriseAskBean sub-questions, plus a judge string and a boolean
 * is_show_check_result. QuizMidBean collects these in its question_list.
 */
package com.sybelia.student.math_mid.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class QuizMid implements Serializable {

    private String question_no = "";
    private QuestionMid question;
    /**
     * question_id, display_type, question and ask_list have no initializer and are null until set,
     * while question_no and judge start as "".
     */
    private String question_id;
    private String display_type;
    private ArrayList<WorkBookAppriseAskBean> ask_list;
    private String judge = "";
    /**
     * Defaults to false on a new instance.
     */
    private boolean is_show_check_result = false;

    public ArrayList<WorkBookAppriseAskBean> getAsk_list() {
        return ask_list;
    }

    public void setAsk_list(ArrayList<WorkBookAppriseAskBean> ask_list) {
        this.ask_list = ask_list;
    }

    public String getQuestion_no() {
        return question_no;
    }

    public void setQuestion_no(String question_no) {
        this.question_no = question_no;
    }

    public QuestionMid getQuestion() {
        return question;
    }

    public void setQuestion(QuestionMid question) {
        this.question = question;
    }

    public String getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public String getDisplay_type() {
        return display_type;
    }

    public void setDisplay_type(String display_type) {
        this.display_type = display_type;
    }

    public String getJudge() {
        return judge;
    }

    public void setJudge(String judge) {
        this.judge = judge;
    }

    /**
     * The getter carries the field's own name instead of a get or is prefix, so it is called as
     * is_show_check_result().
     */
    public boolean is_show_check_result() {
        return is_show_check_result;
    }

    public void setIs_show_check_result(boolean is_show_check_result) {
        this.is_show_check_result = is_show_check_result;
    }
}
