/*
 * Holds the answers for one question: an int quesiton_id and a list of SubmitAskMid entries.
 */
package com.sybelia.student.math_mid.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SubmitWorkMidBean implements Serializable {

    private int quesiton_id = 0;
    /**
     * Starts as an empty ArrayList, so entries can be added to a new instance at once, but
     * setAsk_list may replace it with any list, including null.
     */
    private List<SubmitAskMid> ask_list = new ArrayList<>();


    @Override
    public String toString() {
        // Appends ask_list through the list's own toString; for an ArrayList this prints each
        // SubmitAskMid's toString in order inside brackets.
        return "SubmitWorkMidBean{" +
                "quesiton_id=" + quesiton_id +
                ", ask_list=" + ask_list +
                '}';
    }

    public int getQuesiton_id() {
        return quesiton_id;
    }

    public void setQuesiton_id(int quesiton_id) {
        this.quesiton_id = quesiton_id;
    }

    public List<SubmitAskMid> getAsk_list() {
        return ask_list;
    }

    public void setAsk_list(List<SubmitAskMid> ask_list) {
        this.ask_list = ask_list;
    }
}
