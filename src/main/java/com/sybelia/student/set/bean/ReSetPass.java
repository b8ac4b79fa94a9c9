/*
 * `ResultBean` subtype that adds a `newpassword` string. Its `toString` prints only that field and
 * leaves out the inherited ones.
 */
package com.sybelia.student.set.bean;

import com.sybelia.student.math.bean.ResultBean;

public class ReSetPass extends ResultBean {

    /**
     * Empty until set; not validated or transformed here.
     */
    private String newpassword = "";

    @Override
    public String toString() {
        return "ReSetPass{" +
                "newpassword='" + newpassword + '\'' +
                '}';
    }

    public ReSetPass() {
    }

    public String getNewpassword() {
        return newpassword;
    }

    public void setNewpassword(String newpassword) {
        this.newpassword = newpassword;
    }
}
