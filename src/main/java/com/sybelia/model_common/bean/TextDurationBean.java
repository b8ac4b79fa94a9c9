package com.sybelia.model_common.bean;

import java.util.List;

/**
 * Reply of /api/get_duration/: the recording time per paragraph and the forbidden words.
 */
public class TextDurationBean {

    private String response;
    private DataBean data;

    public String getResponse() {
        return response;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int duration;
        private List<String> error_word;

        public int getDuration() {
            return duration;
        }

        public List<String> getError_word() {
            return error_word;
        }
    }
}
