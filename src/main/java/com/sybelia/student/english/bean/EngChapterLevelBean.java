package com.sybelia.student.english.bean;

import java.io.Serializable;

/**
 * A chapter or lesson of the English catalog; parent_id "0" is a top chapter.
 * menu: 1 the lesson has a dialogue, 0 it has none, -1 not asked yet.
 */
public class EngChapterLevelBean implements Serializable {

    private String id = "";
    private String name = "";
    private String parent_id = "";
    private String is_node = "1";
    private String nword = "";
    private int menu = -1;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getIs_node() {
        return is_node;
    }

    public void setIs_node(String is_node) {
        this.is_node = is_node;
    }

    public String getNword() {
        return nword;
    }

    public void setNword(String nword) {
        this.nword = nword;
    }

    public int getMenu() {
        return menu;
    }

    public void setMenu(int menu) {
        this.menu = menu;
    }
}
