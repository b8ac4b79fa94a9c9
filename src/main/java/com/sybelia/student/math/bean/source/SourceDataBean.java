/*
 * Holds one resource-list entry as eight string fields, each starting as "" and each with a getter
 * and setter. Which fields carry meaning depends on type_id.
 */
package com.sybelia.student.math.bean.source;

import java.io.Serializable;

/**
 * One resource of the resource list: type_id "1" a video, "2" a video recommendation (mid, add_date).
 */
public class SourceDataBean implements Serializable {

    private String mid = "";
    /**
     * type_id is text. For "1", name, video_url and video_image describe the video; for "2", mid
     * and add_date describe the recommendation.
     */
    private String type_id = "";
    /**
     * An unset status reads as "", which cannot be told apart from a status set to "".
     */
    private String status = "";
    private String add_date = "";
    private String sms_content = "";
    private String name = "";
    private String video_url = "";
    private String video_image = "";

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAdd_date() {
        return add_date;
    }

    public void setAdd_date(String add_date) {
        this.add_date = add_date;
    }

    public String getSms_content() {
        return sms_content;
    }

    public void setSms_content(String sms_content) {
        this.sms_content = sms_content;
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
