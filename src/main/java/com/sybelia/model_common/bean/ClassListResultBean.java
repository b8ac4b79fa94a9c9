/*
 * Holds a response status, a message and a DataBean with a user_id and a school_list. Each
 * SchoolBean has an id, a name and its UnitsBean classes, each with a class id, a name and a
 * grade.
 */
package com.sybelia.model_common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of /unit/region/class_list/ (and /user/add_child/): the teacher's schools and classes.
 * SchoolBean and UnitsBean are Serializable because the school list is passed as an intent extra.
 */
public class ClassListResultBean {

    private String response;
    private String message;
    private DataBean data;

    public String getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * user_id is an int and reads 0 when never set.
         */
        private int user_id;
        private List<SchoolBean> school_list;

        public int getUser_id() {
            return user_id;
        }

        public List<SchoolBean> getSchool_list() {
            return school_list;
        }
    }

    /**
     * Serializable, and so is the nested UnitsBean; both must stay so because a SchoolBean's units
     * list is serialised along with it, and an element that is not serialisable would throw
     * NotSerializableException.
     */
    public static class SchoolBean implements Serializable {
        private int school_id;
        private String school_name;
        private List<UnitsBean> units;

        public int getSchool_id() {
            return school_id;
        }

        public String getSchool_name() {
            return school_name;
        }

        public List<UnitsBean> getUnits() {
            return units;
        }

        public static class UnitsBean implements Serializable {
            private int unit_class_id;
            private String unit_name;
            /**
             * grade_id is an int here, whereas ChangeChildBean keeps grade_id as a String.
             */
            private int grade_id;

            public int getUnit_class_id() {
                return unit_class_id;
            }

            public String getUnit_name() {
                return unit_name;
            }

            public int getGrade_id() {
                return grade_id;
            }
        }
    }
}
