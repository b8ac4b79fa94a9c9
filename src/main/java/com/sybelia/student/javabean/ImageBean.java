/*
 * The url and alignment text of one image, both starting as "" and stored as given. align is free
 * text and is not checked against any set of values.
 */
package com.sybelia.student.javabean;

import java.io.Serializable;

/**
 * An image of a question, answer or option.
 */
public class ImageBean implements Serializable {

    private String url = "";
    private String align = "";

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAlign() {
        return align;
    }

    public void setAlign(String align) {
        this.align = align;
    }
}
