package com.sybelia.student.math_mid.bean;

import com.sybelia.student.javabean.ImageBean;
import java.io.Serializable;

/**
 * Text plus one image; both start non-null, so a fresh MMContent renders as empty.
 */
public class MMContent implements Serializable {

    private String content = "";
    private ImageBean image = new ImageBean();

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
}
