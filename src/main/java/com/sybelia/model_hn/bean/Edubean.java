/*
 * Maps a news-list reply, through Gson field-name matching, to a status string and a list of
 * articles, each with image, brief, title and link strings.
 */
package com.sybelia.model_hn.bean;

import java.util.List;

/**
 * Reply of jxgt/educate/list: one page of education news, one entry per article.
 */
public class Edubean {

    private String response;
    private List<DataBean> data;

    public String getResponse() {
        return response;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Held as one string, so a JSON array under this key would fail to map to it.
         */
        private String images;
        private String brief;
        private String title;
        private String url;

        public String getImages() {
            return images;
        }

        public String getBrief() {
            return brief;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
