/*
 * Holds one answer choice: its text, a right or wrong marker kept as a string, an option label,
 * and images as both a single ImageBean and a list. Every field starts non-null (empty strings, a
 * new ImageBean, an empty list), so callers can use getter results without a null check unless a
 * setter has stored null.
 */
package com.sybelia.student.math.bean;

import com.sybelia.student.javabean.ImageBean;

import java.io.Serializable;
import java.util.ArrayList;

public class Answer implements Serializable {
    private String content = "";

    /**
     * Prints only content, is_right and option; the image and images fields are left out of the
     * output.
     */
    @Override
    public String toString() {
        return "Answer{" +
                "content='" + content + '\'' +
                ", is_right='" + is_right + '\'' +
                ", option='" + option + '\'' +
                '}';
    }

    private String is_right = "";
    private ImageBean image = new ImageBean();
    private ArrayList<ImageBean> images = new ArrayList<>();
    private String option = "";

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIs_right() {
        return is_right;
    }

    public void setIs_right(String is_right) {
        this.is_right = is_right;
    }

    public ImageBean getImage() {
        return image;
    }

    public void setImage(ImageBean image) {
        this.image = image;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes this Answer directly.
     */
    public ArrayList<ImageBean> getImages() {
        return images;
    }

    public void setImages(ArrayList<ImageBean> images) {
        this.images = images;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }


}
