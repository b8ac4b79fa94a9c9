/*
 * Builds a foldable tree of the catalog. Each node wraps one EngChapterLevelBean, keeps its child
 * nodes in list, and stores in statue whether it is shown open or folded.
 */
package com.sybelia.student.english.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A top chapter with its lessons; statue 0 folded, 1 open.
 */
public class EngMultChapterDataBean implements Serializable {

    /**
     * Starts at 1, so a new node is open until it is set to 0.
     */
    private int statue = 1;
    private EngChapterLevelBean engChapterLevelBean;
    private ArrayList<EngMultChapterDataBean> list = new ArrayList<EngMultChapterDataBean>();

    public int getStatue() {
        return statue;
    }

    public void setStatue(int statue) {
        this.statue = statue;
    }

    public EngChapterLevelBean getEngChapterLevelBean() {
        return engChapterLevelBean;
    }

    public void setEngChapterLevelBean(EngChapterLevelBean engChapterLevelBean) {
        this.engChapterLevelBean = engChapterLevelBean;
    }

    public ArrayList<EngMultChapterDataBean> getList() {
        return list;
    }

    public void setList(ArrayList<EngMultChapterDataBean> list) {
        this.list = list;
    }
}
