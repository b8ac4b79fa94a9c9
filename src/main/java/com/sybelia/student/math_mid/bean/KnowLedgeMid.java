/*
 * Holds one report knowledge point as six strings starting as "". The class has only setters, so
 * it just stores what it is handed.
 */
package com.sybelia.student.math_mid.bean;

import java.io.Serializable;

/**
 * One knowledge point of a test report, with how many of its questions were wrong (as text).
 */
public class KnowLedgeMid implements Serializable {

    private String knowledge_id = "";
    private String type = "";
    private String name = "";
    private String image_url = "";
    private String video_url = "";
    /**
     * wrong_count stays text, so using it as a number needs parsing, and the default "" makes
     * Integer.parseInt throw NumberFormatException.
     */
    private String wrong_count = "";

    public void setKnowledge_id(String knowledge_id) {
        this.knowledge_id = knowledge_id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public void setWrong_count(String wrong_count) {
        this.wrong_count = wrong_count;
    }
}
