/*
 * A plain holder with one setter and getter per field and no checks. Its chapter id, name, image
 * and video fields match ShuFaSubjectBean.DataBean.Sskt_Bean one for one, so a chapter can be
 * copied across field by field.
 */
package com.sybelia.model_hn.fragment.homecategory.model;

/**
 * One chapter tile of the synchronous calligraphy lesson row: a video with its image.
 */
public class ShuFaSsktData {

    /**
     * 0 until set, which cannot be told apart from a real chapter id of 0.
     */
    private int chapter_id;
    private String chapter_name;
    private String video_img;
    private String video_url;

    public int getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(int chapter_id) {
        this.chapter_id = chapter_id;
    }

    public String getChapter_name() {
        return chapter_name;
    }

    public void setChapter_name(String chapter_name) {
        this.chapter_name = chapter_name;
    }

    public String getVideo_img() {
        return video_img;
    }

    public void setVideo_img(String video_img) {
        this.video_img = video_img;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }
}
