/*
 * Maps the config reply to read-only nested objects. data holds qr_domain, kefu and a domain
 * object of twenty-five strings, each with its own getter. There are no setters, so only
 * reflection fills these fields. The field names must therefore match the reply's keys exactly:
 * renaming a field silently leaves it null.
 */
package com.sybelia.student.bean.common;

/**
 * Reply of the app config service (/api/config/): service hosts under data.domain.
 */
public class SettingResultBean {

    /**
     * Null if the reply carries no data object.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * qr_domain and kefu sit beside domain at this level, not inside it.
     */
    public static class DataBean {
        private DomainBean domain;
        private String qr_domain;
        private String kefu;

        public DomainBean getDomain() {
            return domain;
        }

        public String getQr_domain() {
            return qr_domain;
        }

        public String getKefu() {
            return kefu;
        }

        /**
         * Twenty-five string entries, one field and one getter each, in the same order.
         */
        public static class DomainBean {
            private String vue_task;
            private String vue_dress;
            private String base;
            private String jxgt;
            private String zb;
            private String task;
            private String upload;
            private String tbcg;
            private String kytz;
            private String task_list;
            private String cg_vue_url;
            private String config;
            private String vue_xcp;
            private String xcp;
            private String bank;
            private String vue_qnyd;
            private String qnyd;
            private String vue_hd;
            private String sx2_course_api;
            private String sx2_course_vue;
            private String wap_url;
            private String view_url;
            private String photo_api;
            private String sort_api;
            private String vue_znzy;

            /**
             * Every getter here returns null for a key the reply omits, so callers must check
             * before using a value as a host.
             */
            public String getVue_task() {
                return vue_task;
            }

            public String getVue_dress() {
                return vue_dress;
            }

            public String getBase() {
                return base;
            }

            public String getJxgt() {
                return jxgt;
            }

            public String getZb() {
                return zb;
            }

            public String getTask() {
                return task;
            }

            public String getUpload() {
                return upload;
            }

            public String getTbcg() {
                return tbcg;
            }

            public String getKytz() {
                return kytz;
            }

            public String getTask_list() {
                return task_list;
            }

            public String getCg_vue_url() {
                return cg_vue_url;
            }

            public String getConfig() {
                return config;
            }

            public String getVue_xcp() {
                return vue_xcp;
            }

            public String getXcp() {
                return xcp;
            }

            public String getBank() {
                return bank;
            }

            public String getVue_qnyd() {
                return vue_qnyd;
            }

            public String getQnyd() {
                return qnyd;
            }

            public String getVue_hd() {
                return vue_hd;
            }

            public String getSx2_course_api() {
                return sx2_course_api;
            }

            public String getSx2_course_vue() {
                return sx2_course_vue;
            }

            public String getWap_url() {
                return wap_url;
            }

            public String getView_url() {
                return view_url;
            }

            public String getPhoto_api() {
                return photo_api;
            }

            public String getSort_api() {
                return sort_api;
            }

            public String getVue_znzy() {
                return vue_znzy;
            }
        }
    }
}
