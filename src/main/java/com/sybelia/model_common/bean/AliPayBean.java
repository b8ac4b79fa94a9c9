package com.sybelia.model_common.bean;

/**
 * Alipay order parameters (the signed order string in data).
 */
public class AliPayBean {

    private String data;

    public String getData() {
        return data;
    }
}
