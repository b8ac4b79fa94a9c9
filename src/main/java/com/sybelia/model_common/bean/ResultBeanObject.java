package com.sybelia.model_common.bean;

import com.sybelia.model_lib.bean.UpLoadResultBeanObject;

/**
 * Parses the reply of upload/swf_upload/ into an ImageResultBean.
 */
public class ResultBeanObject {

    public static ImageResultBean getResultBean2(String json) {
        return UpLoadResultBeanObject.parse(json, ImageResultBean.class);
    }
}
