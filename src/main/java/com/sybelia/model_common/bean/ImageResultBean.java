package com.sybelia.model_common.bean;

import com.sybelia.model_lib.bean.UpLoadResultBean;

/**
 * Reply of upload/swf_upload/ (public field file_url), as read by SendNotifyActivity.
 */
public class ImageResultBean extends UpLoadResultBean {
}
