/*
 * Holds a response status and a list of BorderBean entries, each with an id, an image URL, a day
 * count and a status.
 */
package com.sybelia.model_common.bean;

import java.util.List;

/**
 * Reply of /account/border/list/: the avatar frames (status 1 = in use, 0 = owned, -1 = not owned).
 */
public class BorderResultBean {

    private String response;
    private List<BorderBean> data;

    public String getResponse() {
        return response;
    }

    public List<BorderBean> getData() {
        return data;
    }

    public static class BorderBean {
        private int border_id;
        private String border_url;
        private int day;
        private int status;

        public int getBorder_id() {
            return border_id;
        }

        public String getBorder_url() {
            return border_url;
        }

        public int getDay() {
            return day;
        }

        /**
         * day and status are the only writable fields, so callers can update a frame's days and
         * state in place after loading.
         */
        public void setDay(int day) {
            this.day = day;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
