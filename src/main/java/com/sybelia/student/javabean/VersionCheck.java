package com.sybelia.student.javabean;

import java.io.Serializable;

/**
 * Version check reply: update "0" none, "1" optional, "2" forced; content is the update text.
 */
public class VersionCheck implements Serializable {

    private String update = "0";
    private String content = "";

    public String getUpdate() {
        return update;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
