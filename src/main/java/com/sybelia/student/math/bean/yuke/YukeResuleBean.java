package com.sybelia.student.math.bean.yuke;

import java.io.Serializable;

/**
 * The data of a yuke score submit: the message shown to the user.
 */
public class YukeResuleBean implements Serializable {

    private String message = "";

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
