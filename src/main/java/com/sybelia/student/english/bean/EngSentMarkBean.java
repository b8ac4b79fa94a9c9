/*
 * Pairs the text of one scored unit, charS, with its score; both are strings starting empty, and
 * the class is Serializable.
 */
package com.sybelia.student.english.bean;

import java.io.Serializable;

/**
 * Score of one word or phone.
 */
public class EngSentMarkBean implements Serializable {

    private String charS = "";
    private String score = "";

    public String getCharS() {
        return charS;
    }

    public void setCharS(String charS) {
        this.charS = charS;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
