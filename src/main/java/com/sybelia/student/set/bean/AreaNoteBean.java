/*
 * Holds one county as id, name and city_code strings. Each starts as "", so an unset field reads
 * as empty rather than null.
 */
package com.sybelia.student.set.bean;

import java.io.Serializable;

/**
 * A county; city_code identifies it in requests.
 */
public class AreaNoteBean implements Serializable {

    private String id = "";
    private String name = "";
    private String city_code = "";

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

    public String getCity_code() {
        return city_code;
    }

    public void setCity_code(String city_code) {
        this.city_code = city_code;
    }
}
