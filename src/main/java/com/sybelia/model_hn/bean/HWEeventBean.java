/*
 * Wraps one result string, supplied through the constructor and then read or replaced through its
 * getter and setter.
 */
package com.sybelia.model_hn.bean;

public class HWEeventBean {
     private String ResultString;

    public HWEeventBean(String resultString) {
        ResultString = resultString;
    }

    public String getResultString() {
        return ResultString;
    }

    public void setResultString(String resultString) {
        ResultString = resultString;
    }
}
