/*
 * Holds the EngWordMarkDetail list for one scored recording.
 */
package com.sybelia.student.english.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Scores of the words of a recording.
 */
public class EngWordMarkResult implements Serializable {


    private ArrayList<EngWordMarkDetail> details = new ArrayList<EngWordMarkDetail>();

    public ArrayList<EngWordMarkDetail> getDetails() {
        return details;
    }

    /**
     * Copies into a new ArrayList, so the caller's list can change afterwards without effect; null
     * throws NullPointerException.
     */
    public void setDetails(List<EngWordMarkDetail> details) {
        this.details = new ArrayList<EngWordMarkDetail>(details);
    }
}
