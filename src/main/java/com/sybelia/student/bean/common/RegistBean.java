/*
 * Holds status, message and a nested data object with one password string. There are only getters,
 * so absent keys leave fields null.
 */
package com.sybelia.student.bean.common;

/**
 * Reply of /account/register/. data.password is the new password, Base64-encoded.
 */
public class RegistBean {

    private String response;
    private String message;
    private DataBean data;

    public String getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String password;

        public String getPassword() {
            return password;
        }
    }
}
