/*
 * Category model for one titled block of XiaoXueData entries. The getters return the last values
 * set, or null before any setter call.
 */
package com.sybelia.model_hn.fragment.homecategory.model;

import java.util.List;

public class XiaoXueModel extends BaseCategoryModel {
    private String blockName;
    private List<XiaoXueData> list;

    public String getBlockName() {
        return blockName;
    }

    public void setBlockName(String blockName) {
        this.blockName = blockName;
    }

    public List<XiaoXueData> getList() {
        return list;
    }

    public void setList(List<XiaoXueData> list) {
        this.list = list;
    }
}
