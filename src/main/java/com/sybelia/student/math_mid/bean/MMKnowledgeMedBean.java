package com.sybelia.student.math_mid.bean;

import java.io.Serializable;

/**
 * One solving method linked to a catalog, a step or a test: id and name ("" by default).
 */
public class MMKnowledgeMedBean implements Serializable {

    private String id = "";
    private String name = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
