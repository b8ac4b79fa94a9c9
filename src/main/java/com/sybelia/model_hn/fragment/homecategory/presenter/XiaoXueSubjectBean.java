/*
 * Holds the primary-school reply as nested read-only beans: the outer bean wraps one DataBean,
 * which carries the is_znzy flag and a list of XscBean entries, each with an id, name, video_url
 * and cover. There are no setters, so values are only read through the getters.
 */
package com.sybelia.model_hn.fragment.homecategory.presenter;

import java.util.List;

/**
 * Reply of /api/home/zy/?home_type=1 (primary school), read by XiaoXueParser.
 */
public class XiaoXueSubjectBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /** 1 adds the smart-homework row on top. */
        private int is_znzy;
        /**
         * Starts as null; getXsc_list returns this same list without copying, so callers must
         * check it for null before iterating.
         */
        private List<XscBean> xsc_list;

        public int getIs_znzy() {
            return is_znzy;
        }

        public List<XscBean> getXsc_list() {
            return xsc_list;
        }

        public static class XscBean {
            private int id;
            private String name;
            private String video_url;
            private String cover;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getVideo_url() {
                return video_url;
            }

            public String getCover() {
                return cover;
            }
        }
    }
}
