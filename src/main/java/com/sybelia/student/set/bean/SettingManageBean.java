/*
 * Serializable holder for the four text values shown on the settings screen, read and written only
 * through plain getters and setters.
 */
package com.sybelia.student.set.bean;

import java.io.Serializable;

/**
 * The pupil's name, portrait, school and class on the settings screen.
 */
public class SettingManageBean implements Serializable {

    /**
     * Every field starts as an empty string rather than null, so a caller that never sets one
     * still gets text it can display directly.
     */
    private String real_name = "";
    private String portrait = "";
    private String school_name = "";
    private String unit_class_name = "";

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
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
