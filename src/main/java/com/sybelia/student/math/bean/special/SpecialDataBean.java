/*
 * Stores one special-practice test as four strings starting as "". status must be matched as text,
 * so an unset "" does not count as "0".
 */
package com.sybelia.student.math.bean.special;

import java.io.Serializable;

/**
 * One special-practice test of the list: id, title, status ("0" not done) and type.
 */
public class SpecialDataBean implements Serializable {

    private String id = "";
    private String title = "";
    private String status = "";
    private String type = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }
}
