/*
 * One answered sub-question: ask_id, opt_id and result as ints and the chosen option as a string,
 * defaulting to 0 or "". SubmitWorkMidBean gathers these in its ask_list, and toString prints
 * every field but quotes only option.
 */
package com.sybelia.student.math_mid.bean;

import java.io.Serializable;

public class SubmitAskMid implements Serializable {

    private int ask_id = 0;
    private String option = "";
    private int result = 0;
    private int opt_id = 0;

    @Override
    public String toString() {
        // For example, ask_id 3, option "B", result 1 and opt_id 7 print as SubmitAskMid{ask_id=3,
        // option='B', result=1, opt_id=7}.
        return "SubmitAskMid{" +
                "ask_id=" + ask_id +
                ", option='" + option + '\'' +
                ", result=" + result +
                ", opt_id=" + opt_id +
                '}';
    }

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

    public int getOpt_id() {
        return opt_id;
    }

    public void setOpt_id(int opt_id) {
        this.opt_id = opt_id;
    }
}
