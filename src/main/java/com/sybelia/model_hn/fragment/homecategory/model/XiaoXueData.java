/*
 * A plain holder with one setter and getter per field and no checks, for a tile's id, name, video
 * link and cover link.
 */
package com.sybelia.model_hn.fragment.homecategory.model;

/**
 * One tile of the primary-to-junior (小升初) row: a video with its cover.
 */
public class XiaoXueData {

    /**
     * Fields start at 0 or null, and each setter stores whatever it is given, null included.
     */
    private int id;
    private String name;
    private String video_url;
    private String cover;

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

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
