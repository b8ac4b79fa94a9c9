/*
 * Holds one tile's values with plain setters and getters and no checks; every field starts at 0 or
 * null until a caller sets it.
 */
package com.sybelia.model_hn.fragment.homecategory.model;

/**
 * One video tile of the programming and model rows: name, image and video.
 */
public class CommonData {

    private int id;
    private String name;
    private int type;
    /**
     * Image and video links are stored exactly as given; an unset one stays null.
     */
    private String img_url;
    private String video_url;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }
}
