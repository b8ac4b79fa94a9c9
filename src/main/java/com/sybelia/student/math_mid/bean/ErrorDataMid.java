/*
 * Groups questions under a title: a list of QuestionNoBean entries, a list of
 * WorkBookAppriseQuesBean questions, an is_open flag string and the origin_test_id they are tied
 * to. It has only getters and setters, and ErrorResultMid carries it as its data payload.
 */
package com.sybelia.student.math_mid.bean;

import java.io.Serializable;
import java.util.List;

public class ErrorDataMid  implements Serializable{

    private String title = "";
    private String is_open = "";
    /**
     * number_list is set to null explicitly and question_list has no initializer, so both lists
     * are null until set.
     */
    private List<QuestionNoBean> number_list=null;
    private List<WorkBookAppriseQuesBean> question_list;
    private String origin_test_id = "";

    public List<QuestionNoBean> getNumber_list() {
        return number_list;
    }

    public void setNumber_list(List<QuestionNoBean> number_list) {
        this.number_list = number_list;
    }

    public List<WorkBookAppriseQuesBean> getQuestion_list() {
        return question_list;
    }

    public void setQuestion_list(List<WorkBookAppriseQuesBean> question_list) {
        this.question_list = question_list;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIs_open() {
        return is_open;
    }

    public void setIs_open(String is_open) {
        this.is_open = is_open;
    }

    public String getOrigin_test_id() {
        return origin_test_id;
    }

    public void setOrigin_test_id(String origin_test_id) {
        this.origin_test_id = origin_test_id;
    }
}
