/*
 * Holds the reply status and the token nested under data. There are only getters; a missing key
 * leaves its field null.
 */
package com.sybelia.student.bean.common;

/**
 * Reply of /account/retrieve_pwd_check/.
 */
public class FindPasswordBean {

    private String response;
    private DataBean data;

    public String getResponse() {
        return response;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String tbkt_token;

        public String getTbkt_token() {
            return tbkt_token;
        }
    }
}
