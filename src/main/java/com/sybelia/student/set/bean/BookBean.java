/*
 * Stores one selectable book as an id and a name, both starting as "", with plain getters and
 * setters and no other behaviour.
 */
package com.sybelia.student.set.bean;

import java.io.Serializable;

/**
 * A textbook or workbook choice.
 */
public class BookBean implements Serializable {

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
