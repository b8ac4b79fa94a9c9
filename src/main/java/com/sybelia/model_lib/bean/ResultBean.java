package com.sybelia.model_lib.bean;

/**
 * Common reply envelope: {"response": "ok"|"fail", "message": "..."}.
 */
public class ResultBean {

    private String response;
    private String message;

    public String getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }
}
