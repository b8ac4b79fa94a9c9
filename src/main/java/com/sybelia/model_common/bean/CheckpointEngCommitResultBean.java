/*
 * Wraps a response status, a message and a DataBean holding only the int diamonds count, which is
 * 0 when never set.
 */
package com.sybelia.model_common.bean;

/**
 * Reply of /english/tour/submit: the diamonds won for an English level.
 */
public class CheckpointEngCommitResultBean {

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
        private int diamonds;

        public int getDiamonds() {
            return diamonds;
        }
    }
}
