package com.sybelia.student.math.bean;

import com.sybelia.student.javabean.ImageBean;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * The stem of one ask: text, one image and an image list, all non-null by default.
 */
public class AskSubjectBean implements Serializable {

    private String content = "";
    private ImageBean image = new ImageBean();
    private ArrayList<ImageBean> images = new ArrayList<>();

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

    public void setImages(ArrayList<ImageBean> images) {
        this.images = images;
    }
}
