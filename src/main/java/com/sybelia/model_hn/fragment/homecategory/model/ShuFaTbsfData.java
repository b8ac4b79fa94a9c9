package com.sybelia.model_hn.fragment.homecategory.model;

/**
 * One character tile of the synchronous calligraphy practice row: the character, its id and its
 * chapter id (cid, put into the practice page URL).
 */
public class ShuFaTbsfData {

    private int cid;
    private int id;
    private String content;

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
