/*
 * Carries one homework-list entry as plain strings with a getter and setter each. Every field
 * starts as "", so a getter returns null only if a setter was given null.
 */
package com.sybelia.student.math.bean;

import java.io.Serializable;

/**
 * One entry of the homework list. type "2" is a styled task and "3" a resource; status "1" done.
 */
public class WorkDataBean implements Serializable {

    private String task_id = "";
    /**
     * type is text, not a number, so matching "2" or "3" needs string equality, not ==.
     */
    private String type = "";
    private String title = "";
    private String content = "";
    private String date = "";
    /**
     * status is compared as text, so "" and every value other than "1" read as not done.
     */
    private String status = "";
    private String test_id = "";

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTest_id() {
        return test_id;
    }

    public void setTest_id(String test_id) {
        this.test_id = test_id;
    }
}
