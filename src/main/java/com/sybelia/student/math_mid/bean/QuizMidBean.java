/*
 * A quiz task: its name, the test_id it belongs to, an object_id and the ArrayList of QuizMid
 * questions. QuizResultMid wraps it as its data.
 */
package com.sybelia.student.math_mid.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class QuizMidBean implements Serializable {

    /**
     * Defaults to "0", whereas task_name, test_id and question_list have no initializer and start
     * null.
     */
    private String object_id = "0";
    //作业名称
    private String task_name;
    //本次作业所属的test_id
    private String test_id;
    //题目集合
    private ArrayList<QuizMid> question_list;


    public String getTask_name() {
        return task_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public ArrayList<QuizMid> getQuestion_list() {
        return question_list;
    }

    public void setQuestion_list(ArrayList<QuizMid> question_list) {
        this.question_list = question_list;
    }

    public String getTest_id() {
        return test_id;
    }

    public void setTest_id(String test_id) {
        this.test_id = test_id;
    }

    public String getObject_id() {
        return object_id;
    }

    public void setObject_id(String object_id) {
        this.object_id = object_id;
    }
}
