/*
 * One sub-question with its answer data. It holds video image and url strings, the user's answer
 * and result, the ask_id, an AnswerMid, an ArrayList of OptionMid choices, a SubjectMidBean and a
 * list of WorkBookAppriseStepBean steps. A judge string and an is_show_check_result flag complete
 * it. QuizMid holds these in its ask_list, and the class has only getters and setters.
 */
package com.sybelia.student.math_mid.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WorkBookAppriseAskBean implements Serializable {

    /**
     * The string fields default to "", except ask_id, which defaults to "0", so an unset id reads
     * as "0" rather than empty.
     */
    private String video_image = "";
    private String video_url = "";
    private String user_answer = "";
    private String ask_id = "0";
    private String user_result = "";
    /**
     * answer and steps start null, while options and subject are created up front, so code can add
     * options or read subject on a new instance without a null check.
     */
    private AnswerMid answer = null;
    private ArrayList<OptionMid> options = new ArrayList<>();
    private SubjectMidBean subject = new SubjectMidBean();
    private List<WorkBookAppriseStepBean> steps = null;
    private String judge = "";
    /**
     * As in QuizMid, the getter for this flag is named is_show_check_result().
     */
    private boolean is_show_check_result = false;

    public String getJudge() {
        return judge;
    }

    public void setJudge(String judge) {
        this.judge = judge;
    }

    public boolean is_show_check_result() {
        return is_show_check_result;
    }

    public void setIs_show_check_result(boolean is_show_check_result) {
        this.is_show_check_result = is_show_check_result;
    }

    public String getVideo_image() {
        return video_image;
    }

    public void setVideo_image(String video_image) {
        this.video_image = video_image;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getUser_answer() {
        return user_answer;
    }

    public void setUser_answer(String user_answer) {
        this.user_answer = user_answer;
    }

    public String getAsk_id() {
        return ask_id;
    }

    public void setAsk_id(String ask_id) {
        this.ask_id = ask_id;
    }

    public String getUser_result() {
        return user_result;
    }

    public void setUser_result(String user_result) {
        this.user_result = user_result;
    }

    public AnswerMid getAnswer() {
        return answer;
    }

    public void setAnswer(AnswerMid answer) {
        this.answer = answer;
    }

    public ArrayList<OptionMid> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<OptionMid> options) {
        this.options = options;
    }

    public SubjectMidBean getSubject() {
        return subject;
    }

    public void setSubject(SubjectMidBean subject) {
        this.subject = subject;
    }

    public List<WorkBookAppriseStepBean> getSteps() {
        return steps;
    }

    public void setSteps(List<WorkBookAppriseStepBean> steps) {
        this.steps = steps;
    }
}
