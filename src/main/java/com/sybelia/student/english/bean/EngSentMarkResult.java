/*
 * Holds a sentence score as text and a list of EngSentMarkBean entries, and both start non-null.
 */
package com.sybelia.student.english.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Overall score of a sentence and the score of each word.
 */
public class EngSentMarkResult implements Serializable {

    private String overall = "";

    public String getOverall() {
        return overall;
    }

    public void setOverall(String overall) {
        this.overall = overall;
    }

    private ArrayList<EngSentMarkBean> details = new ArrayList<EngSentMarkBean>();

    public ArrayList<EngSentMarkBean> getDetails() {
        return details;
    }

    /**
     * Copies the argument into a new ArrayList, so later changes to the caller's list don't reach
     * this bean, while getDetails hands out the live list; a null argument throws
     * NullPointerException.
     */
    public void setDetails(List<EngSentMarkBean> details) {
        this.details = new ArrayList<EngSentMarkBean>(details);
    }
}
