/*
 * Groups recommended videos under one name. klist starts as an empty ArrayList, so callers can
 * iterate it before setKlist is called.
 */
package com.sybelia.student.math.bean.source;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A group of recommended videos (name) and its list klist.
 */
public class SourceVideoListData implements Serializable {

    private String name = "";
    private List<SourceVideo> klist = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<SourceVideo> getKlist() {
        return klist;
    }

    /**
     * Keeps the given list itself rather than a copy, so later changes to that list show here.
     */
    public void setKlist(List<SourceVideo> klist) {
        this.klist = klist;
    }
}
