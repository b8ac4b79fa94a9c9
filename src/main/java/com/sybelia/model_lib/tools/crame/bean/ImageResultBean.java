package com.sybelia.model_lib.tools.crame.bean;

import com.sybelia.model_lib.bean.UpLoadResultBean;

/**
 * Reply of upload/swf_upload/ (public field file_url), as read by the photo screens.
 */
public class ImageResultBean extends UpLoadResultBean {
}
