package com.sybelia.model_lib.bean;

/**
 * Reply of the video praise (like) toggle: status 1 = liked, number = like count.
 */
public class PraiseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int status;
        private int number;

        public int getStatus() {
            return status;
        }

        public int getNumber() {
            return number;
        }
    }
}
