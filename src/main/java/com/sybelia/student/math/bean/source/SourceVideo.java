/*
 * Stores one recommended video's id, name, url and cover as strings that start as "", so an unset
 * field reads as empty rather than null.
 */
package com.sybelia.student.math.bean.source;

import java.io.Serializable;

/**
 * One recommended video: id, name, url and cover.
 */
public class SourceVideo implements Serializable {

    /**
     * id is kept as text, so comparing two videos by id needs string equality.
     */
    private String id = "";
    private String name = "";
    private String video_url = "";
    private String video_image = "";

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

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getVideo_image() {
        return video_image;
    }

    public void setVideo_image(String video_image) {
        this.video_image = video_image;
    }
}
