/*
 * Bundles the reply of the registration check: resultBean carries the shared status fields, and
 * eight strings carry the pupil's grade, school, class and place, from province down to county.
 */
package com.sybelia.student.set.bean;

import com.sybelia.student.math.bean.ResultBean;
import java.io.Serializable;

/**
 * Reply of the registration check: the status and the pupil's class data.
 */
public class JudgeData implements Serializable {

    /**
     * resultBean has no default and stays null until setResultBean is called, unlike the strings,
     * which start as "".
     */
    private ResultBean resultBean;
    /**
     * grade_number and class_number are text, so numeric use needs parsing, and the default ""
     * does not parse as a number.
     */
    private String grade_number = "";
    private String school_id = "";
    private String class_number = "";
    /**
     * city and county each keep a code and a separate name, but province has a single field, so no
     * separate province name is stored.
     */
    private String city = "";
    private String city_name = "";
    private String county = "";
    private String county_name = "";
    private String province = "";

    public ResultBean getResultBean() {
        return resultBean;
    }

    /**
     * Stores the given ResultBean itself, so changes made to it through another reference also
     * show here.
     */
    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public String getGrade_number() {
        return grade_number;
    }

    public void setGrade_number(String grade_number) {
        this.grade_number = grade_number;
    }

    public String getSchool_id() {
        return school_id;
    }

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }

    public String getClass_number() {
        return class_number;
    }

    public void setClass_number(String class_number) {
        this.class_number = class_number;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getCounty_name() {
        return county_name;
    }

    public void setCounty_name(String county_name) {
        this.county_name = county_name;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }
}
