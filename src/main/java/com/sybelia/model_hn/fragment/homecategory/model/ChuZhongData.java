package com.sybelia.model_hn.fragment.homecategory.model;

/**
 * One junior-high course tile: its id (put into the course page URL) and name.
 */
public class ChuZhongData {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
