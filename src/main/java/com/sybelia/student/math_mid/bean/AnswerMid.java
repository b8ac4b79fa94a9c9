/*
 * Holds one right answer of an ask, with no behaviour beyond storing and returning its values.
 */
package com.sybelia.student.math_mid.bean;

import com.sybelia.student.javabean.ImageBean;
import java.io.Serializable;

/**
 * The right answer of an ask. Every field starts non-null, so a fresh AnswerMid renders as empty.
 */
public class AnswerMid implements Serializable {

    private String content = "";
    /**
     * image starts as a new ImageBean rather than null, so getImage can be used before setImage
     * without a null check.
     */
    private ImageBean image = new ImageBean();
    private String is_right = "";
    private String option = "";

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ImageBean getImage() {
        return image;
    }

    public void setImage(ImageBean image) {
        this.image = image;
    }

    public void setIs_right(String is_right) {
        this.is_right = is_right;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }
}
