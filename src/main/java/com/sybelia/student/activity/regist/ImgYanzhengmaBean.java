package com.sybelia.student.activity.regist;

/**
 * Reply of /sms/get_img_code/: data is the URL of the captcha image.
 */
public class ImgYanzhengmaBean {

    private String data;

    public String getData() {
        return data;
    }
}
