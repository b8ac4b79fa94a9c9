package com.sybelia.model_lib.bean;

/**
 * Reply of upload/swf_upload/: {"file_url": "..."} (read through the public field).
 */
public class UpLoadResultBean {

    public String file_url;
}
