/*
 * Stand-in for Umeng share's UMWeb (a web page to share, with title, description and thumbnail);
 * the SDK can't be had here. It only holds what it was given.
 */
package com.umeng.socialize.media;

public class UMWeb {
    private final String url;
    private String title;
    private String description;
    private UMImage thumb;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "web page " + url + " \"" + title + "\"";
    }
}
