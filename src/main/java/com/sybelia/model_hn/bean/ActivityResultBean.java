/*
 * Holds the parsed reply: a response string and a data object whose actives list gives each
 * campaign's id, image URL, title and link URL. There are only getters, so every field stays null,
 * or 0 for id, until the reply fills it.
 */
package com.sybelia.model_hn.bean;

import java.util.List;

/**
 * Reply of config/api/active/: the list of campaigns.
 */
public class ActivityResultBean {

    private String response;
    private DataBean data;

    public String getResponse() {
        return response;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ActivityBean> actives;

        public List<ActivityBean> getActives() {
            return actives;
        }
    }

    public static class ActivityBean {
        private int id;
        private String image_url;
        private String title;
        private String link_url;

        public int getId() {
            return id;
        }

        public String getImage_url() {
            return image_url;
        }

        public String getTitle() {
            return title;
        }

        public String getLink_url() {
            return link_url;
        }
    }
}
