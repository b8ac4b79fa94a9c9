/*
 * An ad's image and target page as strings. Both start as "" so callers can test for emptiness
 * without a null check.
 */
package com.sybelia.student.javabean;

import java.io.Serializable;

/**
 * An advertisement: image and the page it opens.
 */
public class AdBean implements Serializable {

    private String img = "";
    private String url = "";

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
