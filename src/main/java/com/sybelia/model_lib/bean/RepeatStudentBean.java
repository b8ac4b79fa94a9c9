package com.sybelia.model_lib.bean;

import java.util.List;

/**
 * Reply of /unit/region/class_not_repeat/: students of the same name already in the class.
 */
public class RepeatStudentBean {

    private String response;
    private DataBean data;

    public String getResponse() {
        return response;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private List<String> phone_list;

        public String getName() {
            return name;
        }

        public List<String> getPhone_list() {
            return phone_list;
        }
    }
}
