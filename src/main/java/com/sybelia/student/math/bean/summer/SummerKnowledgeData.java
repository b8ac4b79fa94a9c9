/*
 * Holds one knowledge point of a test report as five strings with a getter and setter each. Each
 * starts as "", so a getter returns "" instead of null until a setter changes it.
 */
package com.sybelia.student.math.bean.summer;

import java.io.Serializable;

/**
 * One knowledge point of a summer/yuke test report ("" by default).
 */
public class SummerKnowledgeData implements Serializable {

    private String knowledge_id = "";
    private String name = "";
    /**
     * The image and video are kept only as url strings; nothing here loads them or checks that
     * they are well formed.
     */
    private String image_url = "";
    private String video_url = "";
    private String content = "";

    public String getKnowledge_id() {
        return knowledge_id;
    }

    public void setKnowledge_id(String knowledge_id) {
        this.knowledge_id = knowledge_id;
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
