/*
 * Builds a tree of chapters: each node wraps one ChapterLevelMidBean and holds an ArrayList of
 * child MultChapterDataMidBean nodes, with an int statue per node.
 */
package com.sybelia.student.math_mid.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MultChapterDataMidBean implements Serializable{

    /**
     * Starts at 0; the code here gives no meaning to any other value.
     */
    private int statue = 0;
    private ChapterLevelMidBean chapterLevelBean;
    /**
     * Null on a new node, so a leaf may have either a null or an empty child list, depending on
     * how it was built.
     */
    private ArrayList<MultChapterDataMidBean> list;

    public int getStatue() {
        return statue;
    }

    public void setStatue(int statue) {
        this.statue = statue;
    }

    public ChapterLevelMidBean getChapterLevelBean() {
        return chapterLevelBean;
    }

    public void setChapterLevelBean(ChapterLevelMidBean chapterLevelBean) {
        this.chapterLevelBean = chapterLevelBean;
    }

    public ArrayList<MultChapterDataMidBean> getList() {
        return list;
    }

    public void setList(ArrayList<MultChapterDataMidBean> list) {
        this.list = list;
    }
}
