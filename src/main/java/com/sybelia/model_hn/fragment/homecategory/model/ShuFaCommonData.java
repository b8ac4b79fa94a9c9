/*
 * A plain holder with one setter and getter per field and no checks; its four fields match
 * ShuFaSubjectBean.DataBean.Bean one for one.
 */
package com.sybelia.model_hn.fragment.homecategory.model;

/**
 * One calligraphy lesson tile of a level row: a video with its cover.
 */
public class ShuFaCommonData {

    private int id;
    private String name;
    /**
     * Unset fields stay null, or 0 for the id, since nothing is assigned at construction.
     */
    private String cover;
    private String video_url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }
}
