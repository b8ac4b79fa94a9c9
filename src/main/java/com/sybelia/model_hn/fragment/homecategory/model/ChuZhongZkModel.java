/*
 * Holds a single named block of ChuZhongData items for a category list. The getters return
 * whatever the setters last stored, or null before any set.
 */
package com.sybelia.model_hn.fragment.homecategory.model;

import java.util.List;

public class ChuZhongZkModel extends BaseCategoryModel {
    private String blockName;
    private List<ChuZhongData> list;

    public String getBlockName() {
        return blockName;
    }

    public void setBlockName(String blockName) {
        this.blockName = blockName;
    }

    public List<ChuZhongData> getList() {
        return list;
    }

    public void setList(List<ChuZhongData> list) {
        this.list = list;
    }
}
