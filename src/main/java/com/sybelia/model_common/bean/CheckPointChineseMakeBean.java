/*
 * Wraps a response status and a DataBean holding the level's title, its HTML content and an audio
 * URL, all read through getters only.
 */
package com.sybelia.model_common.bean;

/**
 * Reply of /chinese/text/resource: the text of a Chinese reading level (content is HTML).
 */
public class CheckPointChineseMakeBean {

    private String response;
    private DataBean data;

    public String getResponse() {
        return response;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String audio_url;
        private String content;
        private String title;

        /**
         * Null when the value was never set; the class supplies no default.
         */
        public String getAudio_url() {
            return audio_url;
        }

        public String getContent() {
            return content;
        }

        public String getTitle() {
            return title;
        }
    }
}
