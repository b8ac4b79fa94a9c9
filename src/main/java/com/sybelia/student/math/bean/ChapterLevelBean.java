/*
 * Describes one row of a chapter tree: a name, level, id, the id of its parent, and number fields,
 * all kept as strings. Rows relate to one another only through parent_id holding another row's id;
 * nothing here builds or checks that link. is_node defaults to "1" and every other field to an
 * empty string.
 */
package com.sybelia.student.math.bean;

import java.io.Serializable;

public class ChapterLevelBean implements Serializable {

    @Override
    public String toString() {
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

    /**
     * The fields are public, so code can read or change them directly without the setters; both
     * routes reach the same field.
     */
    public String name = "";
    public String level = "";
    public String keshi_number = "";
    public String parent_id = "";
    public String node_number = "";
    public String id = "";
    /**
     * The only non-empty default, so an instance never given a value reports "1" from getIs_node.
     */
    public String is_node = "1";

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
