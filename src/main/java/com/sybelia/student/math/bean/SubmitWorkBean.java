/*
 * Builds a submission for one question: an int quesiton_id that defaults to 0 and a list of
 * SubmitAsk entries that starts empty rather than null. It is not Serializable.
 */
package com.sybelia.student.math.bean;

import java.util.ArrayList;
import java.util.List;

public class SubmitWorkBean {
    private int quesiton_id =0;

    @Override
    public String toString() {
        return "SubmitWorkBean{" +
                "quesiton_id='" + quesiton_id + '\'' +
                ", ask_list=" + ask_list +
                '}';
    }

    private List<SubmitAsk> ask_list = new ArrayList<>();

    public int getQuesiton_id() {
        return quesiton_id;
    }

    public void setQuesiton_id(int quesiton_id) {
        this.quesiton_id = quesiton_id;
    }

    public List<SubmitAsk> getAsk_list() {
        return ask_list;
    }

    public void setAsk_list(List<SubmitAsk> ask_list) {
        this.ask_list = ask_list;
    }

}
