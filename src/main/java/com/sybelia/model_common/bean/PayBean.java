package com.sybelia.model_common.bean;

/**
 * Reply of /hn/agreement/: the signed agreement parameter string in data.
 */
public class PayBean {

    private String data;

    public String getData() {
        return data;
    }
}
