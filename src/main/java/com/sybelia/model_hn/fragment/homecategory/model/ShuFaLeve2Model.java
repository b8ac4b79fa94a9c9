/*
 * Category model for one titled block of ShuFaCommonData entries. It shares its structure with the
 * other ShuFa level models, and its fields stay null until set.
 */
package com.sybelia.model_hn.fragment.homecategory.model;

import java.util.List;

public class ShuFaLeve2Model extends BaseCategoryModel {
    private String blockName;
    private List<ShuFaCommonData> list;

    public String getBlockName() {
        return blockName;
    }

    public void setBlockName(String blockName) {
        this.blockName = blockName;
    }

    public List<ShuFaCommonData> getList() {
        return list;
    }

    public void setList(List<ShuFaCommonData> list) {
        this.list = list;
    }
}
