/*
 * Holds a response string and a list of schools, each with an int id, a name and an int
 * school_type; fields have getters only, unset ints stay 0 and an unset list stays null.
 */
package com.sybelia.model_common.bean;

import java.util.List;

/**
 * Reply of /unit/area/school_list/: the schools of a county.
 */
public class SchoolBean {

    private String response;
    private List<DataBean> data;

    public String getResponse() {
        return response;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int school_id;
        private String school_name;
        private int school_type;

        public int getSchool_id() {
            return school_id;
        }

        public String getSchool_name() {
            return school_name;
        }

        public int getSchool_type() {
            return school_type;
        }
    }
}
