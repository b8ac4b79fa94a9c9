/*
 * Stores one answered ask for a submit, with no checks on the values it is given and no other
 * behaviour.
 */
package com.sybelia.student.math.bean;

import java.io.Serializable;

/**
 * One answered ask inside SubmitWorkBean.ask_list. The ids and result are ints defaulting to 0.
 */
public class SubmitAsk implements Serializable {

    private int ask_id = 0;
    /**
     * option starts as "" rather than null, so reading it before any setter returns an empty
     * string.
     */
    private String option = "";
    private int result = 0;
    private int opt_id = 0;

    public int getAsk_id() {
        return ask_id;
    }

    public void setAsk_id(int ask_id) {
        this.ask_id = ask_id;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setOpt_id(int opt_id) {
        this.opt_id = opt_id;
    }
}
