/*
 * Holds the status, the message and a list of entries, each carrying account_id, user_id and
 * tbkt_token. The int ids read 0 when a key is missing, and the strings read null.
 */
package com.sybelia.student.bean.common;

import java.util.List;

/**
 * Reply of /account/login/: one entry per role of the account.
 */
public class Loginbean {

    private String response;
    private String message;
    private List<DataBean> data;

    public String getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int account_id;
        private int user_id;
        private String tbkt_token;

        public int getAccount_id() {
            return account_id;
        }

        public int getUser_id() {
            return user_id;
        }

        public String getTbkt_token() {
            return tbkt_token;
        }
    }
}
