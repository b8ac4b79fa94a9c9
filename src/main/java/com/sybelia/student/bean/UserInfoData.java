/*
 * Holds a reply envelope alongside two strings. username and password start empty, so their
 * getters return "" rather than null until they are set; the envelope starts null.
 */
package com.sybelia.student.bean;

/**
 * The account name and password a registration hands back.
 */
public class UserInfoData {

    private ResultBean resultBean;
    private String username = "";
    private String password = "";

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
