package com.sybelia.student.set.bean;

import java.io.Serializable;

/**
 * A school; an empty ecid means the school has no group and cannot be chosen.
 */
public class SchoolBean implements Serializable {

    private String id = "";
    private String name = "";
    private String ecid = "";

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

    public String getEcid() {
        return ecid;
    }

    public void setEcid(String ecid) {
        this.ecid = ecid;
    }
}
