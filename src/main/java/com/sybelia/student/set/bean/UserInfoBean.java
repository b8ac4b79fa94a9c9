/*
 * Serializable record of one user's profile: account and contact details, location names with
 * their ids, class and grade labels with their numbers, the school, textbook and workbook names
 * for math, English, chemistry and physics, and a status string for each of those subjects. Every
 * field starts as an empty string, so a getter returns null only after null has been passed to its
 * setter. The setters store their value as given, without checks.
 */
package com.sybelia.student.set.bean;

import java.io.Serializable;

public class UserInfoBean implements Serializable {
    private String userName = "";
    private String userPhone = "";
    private String userGender = "";
    /**
     * Account name and password are stored next to each other as plain strings; the setters do not
     * transform them.
     */
    private String registerAccount = "";
    private String registerPassword = "";
    private String deviceNumber = "";
    private String picAdd = "";
    private String province = "";
    /**
     * Each location name has a matching id field, so code that updates a name should also update
     * the id kept with it.
     */
    private String city = "";
    private String city_id="";
    private String area = "";
    private String area_id = "";
    /**
     * Kept alongside the school and location ids; the getter and setter sit at the end of the
     * class.
     */
    private String dept_id = "";
    /**
     * Class and grade each have a display value and a separate number field, so the two can be set
     * independently.
     */
    private String userClass = "";
    private String userClass_number = "";
    private String userGrade = "";
    private String userGrade_number = "";
    /**
     * `school` holds the display value and `school_id` holds the id, just as the location fields
     * do.
     */
    private String school = "";
    private String school_id = "";
    /**
     * Each subject has a textbook field and a workbook field, named subject plus `book` and
     * subject plus `workbook`.
     */
    private String mathbook = "";
    private String mathworkbook = "";
    private String engbook = "";
    private String engworkbook = "";
    private String chembook = "";
    private String chemworkbook = "";
    private String phybook = "";
    private String phyworkbook = "";
    /**
     * One status string per subject, holding whatever value the caller sets; empty by default.
     */
    private String math_status="";
    private String eng_status="";
    private String phy_status="";
    private String chem_status="";

    /**
     * Leaves every field at its empty-string default.
     */
    public UserInfoBean() {
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getUserGender() {
        return userGender;
    }

    public void setUserGender(String userGender) {
        this.userGender = userGender;
    }

    public String getRegisterAccount() {
        return registerAccount;
    }

    public void setRegisterAccount(String registerAccount) {
        this.registerAccount = registerAccount;
    }

    public String getRegisterPassword() {
        return registerPassword;
    }

    public void setRegisterPassword(String registerPassword) {
        this.registerPassword = registerPassword;
    }

    public String getDeviceNumber() {
        return deviceNumber;
    }

    public void setDeviceNumber(String deviceNumber) {
        this.deviceNumber = deviceNumber;
    }

    public String getPicAdd() {
        return picAdd;
    }

    public void setPicAdd(String picAdd) {
        this.picAdd = picAdd;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getUserClass() {
        return userClass;
    }

    public void setUserClass(String userClass) {
        this.userClass = userClass;
    }

    public String getUserGrade() {
        return userGrade;
    }

    public void setUserGrade(String userGrade) {
        this.userGrade = userGrade;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getMathbook() {
        return mathbook;
    }

    public void setMathbook(String mathbook) {
        this.mathbook = mathbook;
    }

    public String getMathworkbook() {
        return mathworkbook;
    }

    public void setMathworkbook(String mathworkbook) {
        this.mathworkbook = mathworkbook;
    }

    public String getEngbook() {
        return engbook;
    }

    public void setEngbook(String engbook) {
        this.engbook = engbook;
    }

    public String getEngworkbook() {
        return engworkbook;
    }

    public void setEngworkbook(String engworkbook) {
        this.engworkbook = engworkbook;
    }

    public String getChembook() {
        return chembook;
    }

    public void setChembook(String chembook) {
        this.chembook = chembook;
    }

    public String getChemworkbook() {
        return chemworkbook;
    }

    public void setChemworkbook(String chemworkbook) {
        this.chemworkbook = chemworkbook;
    }

    public String getPhybook() {
        return phybook;
    }

    public void setPhybook(String phybook) {
        this.phybook = phybook;
    }

    public String getPhyworkbook() {
        return phyworkbook;
    }

    public void setPhyworkbook(String phyworkbook) {
        this.phyworkbook = phyworkbook;
    }
    /*
        城区ID
     */
    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }
    /*
        区域ID
     */
    public String getArea_id() {
        return area_id;
    }
    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }
    /*
        班级序列
     */
    public String getUserClass_number() {
        return userClass_number;
    }

    public void setUserClass_number(String userClass_number) {
        this.userClass_number = userClass_number;
    }
    /*
        年级序列
     */
    public String getUserGrade_number() {
        return userGrade_number;
    }

    public void setUserGrade_number(String userGrade_number) {
        this.userGrade_number = userGrade_number;
    }

    public String getSchool_id() {
        return school_id;
    }

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }

    public String getMath_status() {
        return math_status;
    }

    public void setMath_status(String math_status) {
        this.math_status = math_status;
    }

    public String getEng_status() {
        return eng_status;
    }

    public void setEng_status(String eng_status) {
        this.eng_status = eng_status;
    }

    public String getPhy_status() {
        return phy_status;
    }

    public void setPhy_status(String phy_status) {
        this.phy_status = phy_status;
    }

    public String getChem_status() {
        return chem_status;
    }

    public void setChem_status(String chem_status) {
        this.chem_status = chem_status;
    }

    public String getDept_id() {
        return dept_id;
    }

    public void setDept_id(String dept_id) {
        this.dept_id = dept_id;
    }
}
