/*
 * Serializable record of the homework shown on the maths menu, with five string fields that all
 * start as "". Setters accept any value including null, so the empty default only holds for fields
 * never set. status is compared as text by whoever reads it.
 */
package com.sybelia.student.javabean;

import java.io.Serializable;

/**
 * The current homework shown on the maths menu.
 */
public class MenuWork implements Serializable {

    private String id = "";
    private String status = "";
    private String content = "";
    private String title = "";
    /**
     * Kept separately from id, and both ids stay strings.
     */
    private String test_id = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTest_id() {
        return test_id;
    }

    public void setTest_id(String test_id) {
        this.test_id = test_id;
    }
}
