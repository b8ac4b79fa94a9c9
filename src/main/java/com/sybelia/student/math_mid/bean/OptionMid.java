/*
 * Holds one choice of an ask: its text, letter, right flag, id and image, with each string
 * starting as "".
 */
package com.sybelia.student.math_mid.bean;

import com.sybelia.student.javabean.ImageBean;
import java.io.Serializable;

/**
 * One choice of an ask ("option" is its letter). Strings start as "", image as an empty ImageBean.
 */
public class OptionMid implements Serializable {

    private String content = "";
    private String option = "";
    private String is_right = "";
    /**
     * opt_id is a string here while SubmitAsk keeps opt_id as an int, so moving it from a choice
     * into a submit needs parsing.
     */
    private String opt_id = "";
    /**
     * image starts as an empty ImageBean, so getImage returns null only after setImage was given
     * null.
     */
    private ImageBean image = new ImageBean();

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public void setIs_right(String is_right) {
        this.is_right = is_right;
    }

    public String getOpt_id() {
        return opt_id;
    }

    public void setOpt_id(String opt_id) {
        this.opt_id = opt_id;
    }

    public ImageBean getImage() {
        return image;
    }

    public void setImage(ImageBean image) {
        this.image = image;
    }
}
