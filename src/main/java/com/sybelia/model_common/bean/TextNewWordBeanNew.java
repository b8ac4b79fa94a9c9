/*
 * Holds the response string and one DataBean: the resource list of words, each with content,
 * pinyin and an audio_url, plus has_done and done_status ints, the image_url list, the user's name
 * and done_time as text. All members are read through getters only.
 */
package com.sybelia.model_common.bean;

import java.util.List;

/**
 * Reply of /chinese/make/listen_words: the dictation words and, once done, the photos of the
 * student's answer.
 */
public class TextNewWordBeanNew {

    private String response;
    private DataBean data;

    public String getResponse() {
        return response;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ResourceBean> resource;
        private int has_done;
        private int done_status;
        /**
         * A list of strings rather than one URL; it stays null, not empty, if never set, so
         * callers must check before iterating.
         */
        private List<String> image_url;
        private String user_name;
        private String done_time;

        public List<ResourceBean> getResource() {
            return resource;
        }

        public int getHas_done() {
            return has_done;
        }

        public int getDone_status() {
            return done_status;
        }

        public List<String> getImage_url() {
            return image_url;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getDone_time() {
            return done_time;
        }

        public static class ResourceBean {
            private String content;
            private String pinyin;
            private String audio_url;

            public String getContent() {
                return content;
            }

            public String getPinyin() {
                return pinyin;
            }

            public String getAudio_url() {
                return audio_url;
            }
        }
    }
}
