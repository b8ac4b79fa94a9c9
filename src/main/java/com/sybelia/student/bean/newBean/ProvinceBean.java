/*
 * Holds a list of id/name pairs. The list starts empty and every string starts as "", so readers
 * see no nulls unless a setter or the mapper puts one there.
 */
package com.sybelia.student.bean.newBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The provinces to choose from.
 */
public class ProvinceBean {

    private List<DataBean> data = new ArrayList<DataBean>();

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String province_id = "";
        private String province_name = "";

        public String getProvince_id() {
            return province_id;
        }

        public void setProvince_id(String province_id) {
            this.province_id = province_id;
        }

        public String getProvince_name() {
            return province_name;
        }

        public void setProvince_name(String province_name) {
            this.province_name = province_name;
        }
    }
}
