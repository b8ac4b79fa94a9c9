/*
 * Holds a registration's data: a username and a password. Both this class and its nested DataBean
 * implement Serializable; the nested one must too, or serializing the outer object fails with
 * NotSerializableException. The strings start as "" and data starts as an empty DataBean.
 */
package com.sybelia.student.bean.newBean;

import java.io.Serializable;

/**
 * The account name and password a registration hands back in its data.
 */
public class RegisterResultBean implements Serializable {

    private DataBean data = new DataBean();

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private String username = "";
        private String password = "";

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
}
