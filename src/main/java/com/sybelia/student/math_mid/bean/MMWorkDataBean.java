/*
 * Holds one middle-school homework entry as nine strings, all starting as "". Compared with
 * WorkDataBean it adds subject_id and task_list, and it has only setters, so it records values
 * without exposing them.
 */
package com.sybelia.student.math_mid.bean;

import java.io.Serializable;

/**
 * One entry of the middle-school homework list ("" by default).
 */
public class MMWorkDataBean implements Serializable {

    private String task_id = "";
    private String type = "";
    private String title = "";
    private String content = "";
    private String date = "";
    private String status = "";
    private String test_id = "";
    private String subject_id = "";
    /**
     * task_list is a single string, not a list, so any inner structure it carries stays unparsed
     * in this object.
     */
    private String task_list = "";

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTest_id(String test_id) {
        this.test_id = test_id;
    }

    public void setSubject_id(String subject_id) {
        this.subject_id = subject_id;
    }

    public void setTask_list(String task_list) {
        this.task_list = task_list;
    }
}
