/*
 * Holds a response status and a DataBean with the text (title, content, new_content), its audio,
 * the pinyin and done flags, the result, one top-level recording URL and its length, and a
 * text_new list whose TextNewBean entries each hold only a record_url.
 */
package com.sybelia.model_common.bean;

import java.util.List;

/**
 * Reply of /chinese/make/text: a Chinese text to read aloud and, once done, the submitted clips.
 */
public class ChineseMakeBeanNew {

    private String response;
    private DataBean data;

    public String getResponse() {
        return response;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String content;
        private String new_content;
        private String audio_url;
        /**
         * is_pinyin and done_status are ints that read 0 when never set; their other values are
         * not defined here.
         */
        private int is_pinyin;
        private int done_status;
        private String result;
        private String record_url;
        /**
         * record_length is an int and goes with the top-level record_url, separate from the
         * per-entry URLs in text_new.
         */
        private int record_length;
        private List<TextNewBean> text_new;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getNew_content() {
            return new_content;
        }

        public String getAudio_url() {
            return audio_url;
        }

        public int getIs_pinyin() {
            return is_pinyin;
        }

        public int getDone_status() {
            return done_status;
        }

        public String getResult() {
            return result;
        }

        public String getRecord_url() {
            return record_url;
        }

        public int getRecord_length() {
            return record_length;
        }

        public List<TextNewBean> getText_new() {
            return text_new;
        }

        public static class TextNewBean {
            private String record_url;

            public String getRecord_url() {
                return record_url;
            }
        }
    }
}
