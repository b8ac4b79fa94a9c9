/*
 * Serializable system message with a title, a time and content, all strings that start empty; the
 * time is kept as text and never parsed here.
 */
package com.sybelia.student.set.bean;

import java.io.Serializable;

/**
 * A system message.
 */
public class SystemInfo implements Serializable {

    private String title = "";
    private String time = "";
    private String content = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
