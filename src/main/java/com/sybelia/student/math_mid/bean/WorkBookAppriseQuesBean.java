/*
 * Ties one explained workbook question together: its display fields as strings, the solving steps
 * as WorkBookAppriseStepBean items, the stem as a QuestionMid and the asks as
 * WorkBookAppriseAskBean items. All of them are reached through plain getters and setters with no
 * further logic.
 */
package com.sybelia.student.math_mid.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One explained workbook question: type, number, id, status, the solving steps, the stem and its
 * asks. The lists start empty; question starts null. equals stays identity (lists use indexOf).
 */
public class WorkBookAppriseQuesBean implements Serializable {

    private String display_type = "";
    private String question_no = "";
    private String question_id = "";
    private String status = "";
    /**
     * question_steps is typed as List while ask_list is an ArrayList, so setQuestion_steps accepts
     * any List but setAsk_list needs an ArrayList.
     */
    private List<WorkBookAppriseStepBean> question_steps = new ArrayList<>();
    /**
     * question has no default, so getQuestion returns null until setQuestion is called. Callers
     * must check for that, unlike with the two lists.
     */
    private QuestionMid question;
    private ArrayList<WorkBookAppriseAskBean> ask_list = new ArrayList<>();

    public String getDisplay_type() {
        return display_type;
    }

    public void setDisplay_type(String display_type) {
        this.display_type = display_type;
    }

    public String getQuestion_no() {
        return question_no;
    }

    public void setQuestion_no(String question_no) {
        this.question_no = question_no;
    }

    public String getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<WorkBookAppriseStepBean> getQuestion_steps() {
        return question_steps;
    }

    public void setQuestion_steps(List<WorkBookAppriseStepBean> question_steps) {
        this.question_steps = question_steps;
    }

    public QuestionMid getQuestion() {
        return question;
    }

    public void setQuestion(QuestionMid question) {
        this.question = question;
    }

    public ArrayList<WorkBookAppriseAskBean> getAsk_list() {
        return ask_list;
    }

    /**
     * Both list setters keep the given list by reference, so edits the caller makes to it later
     * show up here.
     */
    public void setAsk_list(ArrayList<WorkBookAppriseAskBean> ask_list) {
        this.ask_list = ask_list;
    }
}
