/*
 * Serializable record of one subject, holding its id, name and open state, all kept as strings.
 */
package com.sybelia.student.set.bean;

import java.io.Serializable;

/**
 * A subject and whether it is open ("1") or closed ("0").
 */
public class SubManager implements Serializable {

    private String subject_id = "";
    private String subject_name = "";
    /**
     * Starts empty, so a record whose state was never set matches neither "1" nor "0".
     */
    private String is_open = "";

    public String getSubject_id() {
        return subject_id;
    }

    public void setSubject_id(String subject_id) {
        this.subject_id = subject_id;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }

    public String getIs_open() {
        return is_open;
    }

    public void setIs_open(String is_open) {
        this.is_open = is_open;
    }
}
