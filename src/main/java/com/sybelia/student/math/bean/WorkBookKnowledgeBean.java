package com.sybelia.student.math.bean;

import java.io.Serializable;

/**
 * A knowledge point attached to a workbook question: name, explaining video, its cover and the
 * question video ("" by default).
 */
public class WorkBookKnowledgeBean implements Serializable {

    private String name = "";
    private String video_url = "";
    private String video_image = "";
    private String qvideo = "";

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

    public String getQvideo() {
        return qvideo;
    }

    public void setQvideo(String qvideo) {
        this.qvideo = qvideo;
    }
}
