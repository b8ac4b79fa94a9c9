/*
 * Category model for one titled block whose entries are ShuFaTbsfData items. Both fields stay null
 * until assigned through their setters.
 */
package com.sybelia.model_hn.fragment.homecategory.model;

import java.util.List;

public class ShuFaTbsfModel extends BaseCategoryModel {
    private String blockName;
    private List<ShuFaTbsfData> list;

    public String getBlockName() {
        return blockName;
    }

    public void setBlockName(String blockName) {
        this.blockName = blockName;
    }

    public List<ShuFaTbsfData> getList() {
        return list;
    }

    public void setList(List<ShuFaTbsfData> list) {
        this.list = list;
    }
}
