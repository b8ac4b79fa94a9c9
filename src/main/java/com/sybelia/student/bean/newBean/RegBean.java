package com.sybelia.student.bean.newBean;

/**
 * The whole registration reply: status and message, and the data of RegisterResultBean (the
 * success screen reads it as one).
 */
public class RegBean extends RegisterResultBean {

    private String response = "";
    private String error = "";
    private String message = "";

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
