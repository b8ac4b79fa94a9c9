/*
 * One word's text and score string, plus a per-phone list that reuses the sentence entry type
 * EngSentMarkBean.
 */
package com.sybelia.student.english.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Score of one word with the scores of its phones.
 */
public class EngWordMarkDetail implements Serializable {

    private String chars = "";
    private String score = "";
    /**
     * Non-null until setPhones is called. The setter keeps the caller's list reference and accepts
     * null.
     */
    private List<EngSentMarkBean> phones = new ArrayList<EngSentMarkBean>();

    public String getChars() {
        return chars;
    }

    public void setChars(String chars) {
        this.chars = chars;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public List<EngSentMarkBean> getPhones() {
        return phones;
    }

    public void setPhones(List<EngSentMarkBean> phones) {
        this.phones = phones;
    }
}
