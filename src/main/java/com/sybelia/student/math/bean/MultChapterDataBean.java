/*
 * Wraps a ChapterLevelBean with an int statue and a list of further MultChapterDataBean instances,
 * so nested instances can form a tree of any depth. statue starts at 1, while chapterLevelBean and
 * list start null.
 */
package com.sybelia.student.math.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MultChapterDataBean implements Serializable {
    private int statue = 1;
    private ChapterLevelBean chapterLevelBean;
    /**
     * Null until setList runs, so code walking the tree must handle both a null and an empty list
     * at a leaf.
     */
    private ArrayList<MultChapterDataBean> list;

    public int getStatue() {
        return statue;
    }

    public void setStatue(int statue) {
        this.statue = statue;
    }

    public ChapterLevelBean getChapterLevelBean() {
        return chapterLevelBean;
    }

    public void setChapterLevelBean(ChapterLevelBean chapterLevelBean) {
        this.chapterLevelBean = chapterLevelBean;
    }

    public ArrayList<MultChapterDataBean> getList() {
        return list;
    }

    public void setList(ArrayList<MultChapterDataBean> list) {
        this.list = list;
    }
}
