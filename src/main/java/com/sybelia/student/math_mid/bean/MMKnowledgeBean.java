/*
 * Stores one knowledge point as five strings with a getter and setter each. All start as "", so a
 * point whose content, image or video was never set reads as empty text.
 */
package com.sybelia.student.math_mid.bean;

import java.io.Serializable;

/**
 * One knowledge point: id, name, text, cover image and video ("" by default).
 */
public class MMKnowledgeBean implements Serializable {

    /**
     * id is text, so matching a point by id needs string equality, not ==.
     */
    private String id = "";
    private String name = "";
    private String content = "";
    /**
     * image_url and video_url are plain strings; nothing here checks that they form valid
     * addresses.
     */
    private String image_url = "";
    private String video_url = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }
}
