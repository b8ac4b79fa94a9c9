/*
 * Unlike the other beans, its fields start as null, so a reply without a key leaves that getter
 * null. Compare with "ok".equals(getResponse()) to avoid a NullPointerException.
 */
package com.sybelia.student.math.bean;

import java.io.Serializable;

/**
 * Reply envelope shared by the maths beans: {"response": "ok", "error": "...", "message": "..."}.
 */
public class ResultBean implements Serializable {

    /**
     * Fixed so that serialized instances stay readable after compatible changes to this class.
     */
    private static final long serialVersionUID = 1L;

    private String response;
    private String error;
    private String message;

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
