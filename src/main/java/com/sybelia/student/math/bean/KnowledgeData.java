/*
 * A plain Serializable record whose five strings are set and read independently. Nothing checks
 * that image_url or video_url hold real links, and setters accept null, which replaces the ""
 * default.
 */
package com.sybelia.student.math.bean;

import java.io.Serializable;

/**
 * One knowledge point of a catalog or a test: id, name, cover image, video and text ("" by default).
 */
public class KnowledgeData implements Serializable {

    private String id = "";
    private String name = "";
    private String image_url = "";
    private String video_url = "";
    /**
     * Free text that may be empty; it is never parsed here.
     */
    private String content = "";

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
