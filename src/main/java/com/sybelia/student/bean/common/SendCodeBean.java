/*
 * Holds only the reply's response status string.
 */
package com.sybelia.student.bean.common;

/**
 * Reply of /sms/send_code/.
 */
public class SendCodeBean {

    private String response;

    public String getResponse() {
        return response;
    }
}
