/*
 * Mutable holder for a tip's title and content; both start null, and the setters store any value
 * unchecked.
 */
package com.sybelia.model_hn.bean;

/**
 * One eye-care tip: a title and its text.
 */
public class Bean {

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
