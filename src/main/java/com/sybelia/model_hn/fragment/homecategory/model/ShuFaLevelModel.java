/*
 * Named block of ShuFaCommonData entries, with the same fields as the other two ShuFa level models
 * and no checks on what the setters receive.
 */
package com.sybelia.model_hn.fragment.homecategory.model;

import java.util.List;

public class ShuFaLevelModel extends BaseCategoryModel {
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
