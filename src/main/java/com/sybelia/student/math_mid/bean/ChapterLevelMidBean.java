/*
 * One node of a chapter listing, identified by id and linked to its parent through parent_id. It
 * also holds a name, level, node_number, keshi_number and an is_node flag, all as strings. The
 * fields are public and also have getters and setters, so they can be changed either way, and
 * toString prints every field.
 */
package com.sybelia.student.math_mid.bean;

import java.io.Serializable;

public class ChapterLevelMidBean implements Serializable {

    public String name = "";
    public String level = "";
    public String keshi_number = "";
    public String parent_id = "";
    public String node_number = "";
    public String id = "";
    /**
     * is_node is the only field that starts non-empty, defaulting to "1". The rest default to "",
     * so none is null unless a setter or direct assignment stores null.
     */
    public String is_node = "1";

    @Override
    public String toString() {
        // The printed label is ChapterLevelBean and each value is wrapped in single quotes; for
        // example, a name of Ch1 appears as name='Ch1'.
        return "ChapterLevelBean{" +
                "name='" + name + '\'' +
                ", level='" + level + '\'' +
                ", keshi_number='" + keshi_number + '\'' +
                ", parent_id='" + parent_id + '\'' +
                ", node_number='" + node_number + '\'' +
                ", id='" + id + '\'' +
                ", is_node='" + is_node + '\'' +
                '}';
    }

    public String getIs_node() {
        return is_node;
    }

    public void setIs_node(String is_node) {
        this.is_node = is_node;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKeshi_number() {
        return keshi_number;
    }

    public void setKeshi_number(String keshi_number) {
        this.keshi_number = keshi_number;
    }

    public String getNode_number() {
        return node_number;
    }

    public void setNode_number(String node_number) {
        this.node_number = node_number;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
