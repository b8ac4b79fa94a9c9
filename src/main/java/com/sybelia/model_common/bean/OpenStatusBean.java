/*
 * Wraps a response string and a list of per-subject entries, each pairing an int subject_id with
 * an int status; a field never set stays 0.
 */
package com.sybelia.model_common.bean;

import java.util.List;

/**
 * Reply of /account/open/status: the open status of each subject.
 */
public class OpenStatusBean {

    private String response;
    private List<DataBean> data;

    public String getResponse() {
        return response;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int subject_id;
        private int status;

        public int getSubject_id() {
            return subject_id;
        }

        public int getStatus() {
            return status;
        }
    }
}
