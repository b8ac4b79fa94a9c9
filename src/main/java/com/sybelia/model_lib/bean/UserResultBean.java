/*
 * Read-only holder of the account profile reply: it has getters only, so a reflective parser fills
 * it. data carries the user's ids, type, names, picture strings and upload key. It also holds a
 * PlatformConfigBean with platform settings and a list of UnitsBean entries, each pairing class
 * and grade ids with unit and school names.
 */
package com.sybelia.model_lib.bean;

import java.util.List;

/**
 * Reply of /account/profile/.
 */
public class UserResultBean {

    private String response;
    private DataBean data;

    public String getResponse() {
        return response;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private PlatformConfigBean platform_config;
        private String platform_id;
        private String upload_key;
        /**
         * Numeric fields stay 0 when the reply leaves them out, so here a 0 cannot be told apart
         * from a missing value.
         */
        private int user_type;
        private int user_id;
        private String real_name;
        private String portrait;
        private String border;
        private int role_num;
        private String duplicate_info;
        /**
         * Null, not empty, when the reply has no units. getUnits hands out this same list, so a
         * caller's edits change the bean.
         */
        private List<UnitsBean> units;

        public PlatformConfigBean getPlatform_config() {
            return platform_config;
        }

        public String getPlatform_id() {
            return platform_id;
        }

        public String getUpload_key() {
            return upload_key;
        }

        public int getUser_type() {
            return user_type;
        }

        public int getUser_id() {
            return user_id;
        }

        public String getReal_name() {
            return real_name;
        }

        public String getPortrait() {
            return portrait;
        }

        public String getBorder() {
            return border;
        }

        public int getRole_num() {
            return role_num;
        }

        public String getDuplicate_info() {
            return duplicate_info;
        }

        public List<UnitsBean> getUnits() {
            return units;
        }

        public static class PlatformConfigBean {
            private String platform;
            /**
             * An int flag kept exactly as the reply sends it; this class gives it no meaning.
             */
            private int show_jxgt;

            public String getPlatform() {
                return platform;
            }

            public int getShow_jxgt() {
                return show_jxgt;
            }
        }

        public static class UnitsBean {
            private int class_id;
            private int unit_class_id;
            private String unit_name;
            private String school_name;
            private int grade_id;

            public int getClass_id() {
                return class_id;
            }

            public int getUnit_class_id() {
                return unit_class_id;
            }

            public String getUnit_name() {
                return unit_name;
            }

            public String getSchool_name() {
                return school_name;
            }

            public int getGrade_id() {
                return grade_id;
            }
        }
    }
}
