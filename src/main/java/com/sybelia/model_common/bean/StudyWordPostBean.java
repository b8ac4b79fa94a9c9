/*
 * Holds the response string and one int, redirect, inside data; it stays 0 when never set.
 */
package com.sybelia.model_common.bean;

/**
 * Reply of /chinese/make/do/words.
 */
public class StudyWordPostBean {

    private String response;
    private DataBean data;

    public String getResponse() {
        return response;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int redirect;

        public int getRedirect() {
            return redirect;
        }
    }
}
