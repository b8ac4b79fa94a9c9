/*
 * Holds a response status and a DataBean whose user_list has one RoleListBean per role. Each role
 * carries its ids, names, portrait, class and grade, and a tbkt_token; all of them are read-only
 * through getters.
 */
package com.sybelia.model_common.bean;

import java.util.List;

/**
 * Reply of /account/change_user/ and /user/get_child/: the roles (children) of an account.
 */
public class ChangeChildBean {

    private String response;
    private DataBean data;

    public String getResponse() {
        return response;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<RoleListBean> user_list;

        public List<RoleListBean> getUser_list() {
            return user_list;
        }

        public static class RoleListBean {
            private int user_id;
            private String real_name;
            private String school_name;
            private String unit_name;
            private String portrait;
            /**
             * unit_class_id is an int while grade_id is a String, so any comparison must use the
             * matching type.
             */
            private int unit_class_id;
            private String grade_id;
            private String tbkt_token;

            public int getUser_id() {
                return user_id;
            }

            public String getReal_name() {
                return real_name;
            }

            public String getSchool_name() {
                return school_name;
            }

            public String getUnit_name() {
                return unit_name;
            }

            public String getPortrait() {
                return portrait;
            }

            public int getUnit_class_id() {
                return unit_class_id;
            }

            public String getGrade_id() {
                return grade_id;
            }

            /**
             * Returns the per-role token as it is held; this class does nothing else with it.
             */
            public String getTbkt_token() {
                return tbkt_token;
            }
        }
    }
}
