/*
 * Maps a notice-list reply, through Gson field-name matching, to a status string and one page of
 * notices, each with id, subject, title, time, body and read flag.
 */
package com.sybelia.model_hn.bean;

import java.util.List;

/**
 * Reply of jxgt/message/list: one page of school notices.
 */
public class MessageBean {

    private String response;
    /**
     * Null when the reply has no data key, so callers need a check before iterating.
     */
    private List<DataBean> data;

    public String getResponse() {
        return response;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String subject_name;
        private String title;
        /**
         * Kept as the raw string the server sends; nothing here parses or formats it.
         */
        private String add_time;
        private String content;
        /** 1 read, 0 unread. */
        private int read_status;

        public int getId() {
            return id;
        }

        public String getSubject_name() {
            return subject_name;
        }

        public String getTitle() {
            return title;
        }

        public String getAdd_time() {
            return add_time;
        }

        public String getContent() {
            return content;
        }

        public int getRead_status() {
            return read_status;
        }
    }
}
