/*
 * Holds a response string and one DataBean: the resource list of characters to learn plus two
 * ints, user_answer and done_status. Each ResourceBean carries the character content, its pinyin,
 * an image reference and groupwords, all kept as plain strings exactly as stored.
 */
package com.sybelia.model_common.bean;

import java.util.List;

/**
 * Reply of /chinese/make/word: the characters to learn and how far the student got.
 */
public class StudyWordBean {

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
        /**
         * Both are plain ints with no fixed set of values in this file; one never set stays 0.
         */
        private int user_answer;
        private int done_status;

        public List<ResourceBean> getResource() {
            return resource;
        }

        public int getUser_answer() {
            return user_answer;
        }

        public int getDone_status() {
            return done_status;
        }

        public static class ResourceBean {
            private String content;
            private String pinyin;
            private String image;
            private String groupwords;

            public String getContent() {
                return content;
            }

            public String getPinyin() {
                return pinyin;
            }

            public String getImage() {
                return image;
            }

            public String getGroupwords() {
                return groupwords;
            }
        }
    }
}
