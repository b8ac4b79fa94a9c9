/*
 * Holds a question's text and its ImageBean. content starts as "" and images starts as a new
 * ImageBean, so neither is null on a fresh instance unless a setter stores null.
 */
package com.sybelia.student.math_mid.bean;

import com.sybelia.student.javabean.ImageBean;

import java.io.Serializable;

public class QuestionMid implements Serializable{

    private String content = "";
    private ImageBean images = new ImageBean();

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ImageBean getImages() {
        return images;
    }

    public void setImages(ImageBean images) {
        this.images = images;
    }
}
