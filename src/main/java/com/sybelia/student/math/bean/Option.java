/*
 * A Serializable choice whose fields are set one by one. Strings start as "" and both image fields
 * start non-null.
 */
package com.sybelia.student.math.bean;

import com.sybelia.student.javabean.ImageBean;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * One choice of an ask ("option" is its letter). Strings start as "", image as an empty ImageBean.
 */
public class Option implements Serializable {

    private String option = "";
    private String opt_id = "";
    private String content = "";
    /**
     * Stored as a string and only written here; this class has no getter for it.
     */
    private String is_right = "";
    /**
     * Eager, so getImage is non-null until setImage is given null.
     */
    private ImageBean image = new ImageBean();
    /**
     * Starts as an empty list. setImages keeps the caller's reference and accepts null, and like
     * is_right it has no getter here.
     */
    private ArrayList<ImageBean> images = new ArrayList<>();

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public String getOpt_id() {
        return opt_id;
    }

    public void setOpt_id(String opt_id) {
        this.opt_id = opt_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public void setImages(ArrayList<ImageBean> images) {
        this.images = images;
    }
}
