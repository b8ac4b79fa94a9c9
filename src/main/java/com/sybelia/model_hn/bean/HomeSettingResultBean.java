/*
 * Maps the home page's extras reply, through Gson field-name matching, to a status string and one
 * data object. The modal_show flag and the modal object are separate fields, so popup content can
 * be present while the flag is false. task_tips and is_znzy are plain ints, and the banners come
 * as a list of image and link pairs.
 */
package com.sybelia.model_hn.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of config/api/new/home/extra/: the home page's extras (promo popup, task badge, banners,
 * smart-homework hint).
 */
public class HomeSettingResultBean {

    private String response;
    private DataBean data;

    public String getResponse() {
        return response;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private boolean modal_show;
        private int is_znzy;
        private ModalBean modal;
        private int task_tips;
        /**
         * Gson fills this only from a JSON key spelled bannersBeans, since no SerializedName
         * renames it; without that key it stays null.
         */
        private List<BannersBean> bannersBeans;

        public boolean isModal_show() {
            return modal_show;
        }

        public int getIs_znzy() {
            return is_znzy;
        }

        public ModalBean getModal() {
            return modal;
        }

        public int getTask_tips() {
            return task_tips;
        }

        public List<BannersBean> getBannersBeans() {
            return bannersBeans;
        }

        /**
         * The promo popup; Serializable because DialogActivity receives it as the "data" extra.
         */
        public static class ModalBean implements Serializable {
            /**
             * The popup's id, kept alongside its image and link URLs; 0 when the key is absent.
             */
            private int id;
            private String image_url;
            private String link_url;

            public int getId() {
                return id;
            }

            public String getImage_url() {
                return image_url;
            }

            public String getLink_url() {
                return link_url;
            }
        }

        public static class BannersBean {
            private String image_url;
            private String link_url;

            public String getImage_url() {
                return image_url;
            }

            public String getLink_url() {
                return link_url;
            }
        }
    }
}
