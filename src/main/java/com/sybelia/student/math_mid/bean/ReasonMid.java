package com.sybelia.student.math_mid.bean;

import java.io.Serializable;

/**
 * One wrong-answer reason and how often it occurred (count kept as text).
 */
public class ReasonMid implements Serializable {

    private String name = "";
    private String count = "";

    public void setName(String name) {
        this.name = name;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
