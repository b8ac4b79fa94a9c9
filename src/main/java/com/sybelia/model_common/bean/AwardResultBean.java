/*
 * Wraps a response status, a message and a DataBean holding the comment text and an integer
 * diamond count; all fields are exposed through getters only.
 */
package com.sybelia.model_common.bean;

/**
 * Reply of /public/task/stu/comment/detail: the teacher's comment and the diamonds awarded.
 */
public class AwardResultBean {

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
        private String content;
        /**
         * A primitive int, so it reads 0 when it was never set.
         */
        private int diamonds;

        public String getContent() {
            return content;
        }

        public int getDiamonds() {
            return diamonds;
        }
    }
}
