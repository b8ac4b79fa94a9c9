package com.sybelia.model_common.bean;

/**
 * Reply of /chinese/complete: the diamonds won for a Chinese reading level.
 */
public class CompleteChineseMakeBean {

    private String response;
    private DataBean data;

    public String getResponse() {
        return response;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int diamond;

        public int getDiamond() {
            return diamond;
        }
    }
}
