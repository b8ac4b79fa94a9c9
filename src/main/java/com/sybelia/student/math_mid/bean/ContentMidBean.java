/*
 * Pairs a text content string with an ImageBean in a Serializable holder; both fields have no
 * initializer and stay null until their setters are called.
 */
package com.sybelia.student.math_mid.bean;

import com.sybelia.student.javabean.ImageBean;

import java.io.Serializable;

public class ContentMidBean implements Serializable {

    private String content;

    private ImageBean imagebean;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ImageBean getImagebean() {
        return imagebean;
    }

    public void setImagebean(ImageBean imagebean) {
        this.imagebean = imagebean;
    }
}
