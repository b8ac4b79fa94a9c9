/*
 * Category model for one titled block whose entries are ShuFaSsktData items. Both the name and the
 * list are null until their setters run.
 */
package com.sybelia.model_hn.fragment.homecategory.model;

import java.util.List;

public class ShuFaSsktModel extends BaseCategoryModel {
    private String blockName;
    private List<ShuFaSsktData> list;

    public String getBlockName() {
        return blockName;
    }

    public void setBlockName(String blockName) {
        this.blockName = blockName;
    }

    public List<ShuFaSsktData> getList() {
        return list;
    }

    public void setList(List<ShuFaSsktData> list) {
        this.list = list;
    }
}
