/*
 * Holds a question's text and one ImageBean. content starts empty and images starts as a new
 * ImageBean, so both getters return non-null values until a setter stores null. The images field
 * holds a single ImageBean, not a list.
 */
package com.sybelia.student.math.bean;

import com.sybelia.student.javabean.ImageBean;

import java.io.Serializable;

public class Question implements Serializable {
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
