/*
 * Carries the pupil's place in school as five strings starting as "": the city as code and name,
 * the school as id and name, and the class as a name.
 */
package com.sybelia.student.set.bean;

import java.io.Serializable;

/**
 * The pupil's current city, school and class.
 */
public class ClassSetData implements Serializable {

    /**
     * city_code and city_name are set independently and nothing here keeps them consistent, so
     * callers must update both together; the same holds for school_id and school_name.
     */
    private String city_code = "";
    private String city_name = "";
    private String school_id = "";
    private String school_name = "";
    /**
     * unit_class_name has no matching id field, so the class is identified here only by its name.
     */
    private String unit_class_name = "";

    public String getCity_code() {
        return city_code;
    }

    public void setCity_code(String city_code) {
        this.city_code = city_code;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getSchool_id() {
        return school_id;
    }

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }

    public String getSchool_name() {
        return school_name;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    public String getUnit_class_name() {
        return unit_class_name;
    }

    public void setUnit_class_name(String unit_class_name) {
        this.unit_class_name = unit_class_name;
    }
}
