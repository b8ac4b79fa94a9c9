/*
 * A homework's start time and content, kept as plain strings. begin_time is never parsed here, so
 * readers must parse it with that pattern themselves.
 */
package com.sybelia.student.javabean;

import java.io.Serializable;

/**
 * One English homework entry; begin_time is "yyyy-MM-dd HH:mm:ss".
 */
public class EngWorkDataBean implements Serializable {

    private String begin_time = "";
    private String content = "";

    public String getBegin_time() {
        return begin_time;
    }

    public void setBegin_time(String begin_time) {
        this.begin_time = begin_time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
