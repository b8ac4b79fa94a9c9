package com.sybelia.model_lib.bean;

import com.google.gson.Gson;

/**
 * Parses the reply of upload/swf_upload/ into an UpLoadResultBean (or a subclass of it).
 */
public class UpLoadResultBeanObject {

    public static UpLoadResultBean getUpLoadResultBean(String json) {
        return parse(json, UpLoadResultBean.class);
    }

    /** Gson-parses json into cls (unchecked JsonSyntaxException on a malformed body). */
    public static <T extends UpLoadResultBean> T parse(String json, Class<T> cls) {
        return new Gson().fromJson(json, cls);
    }
}
