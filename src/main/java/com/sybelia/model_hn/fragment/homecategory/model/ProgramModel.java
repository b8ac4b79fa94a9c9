/*
 * Block model pairing a name with a CommonData list. Like ModelSubjectModel, it exposes the list
 * through getListData and setListData, and both fields are null until set.
 */
package com.sybelia.model_hn.fragment.homecategory.model;

import java.util.List;

public class ProgramModel extends BaseCategoryModel {
    private String blockName;
    private List<CommonData> commonData;
    public List<CommonData> getListData(){
        return commonData;
    }
    public void setListData(List<CommonData> commonData){
        this.commonData = commonData;
    }

    public String getBlockName() {
        return blockName;
    }

    public void setBlockName(String blockName) {
        this.blockName = blockName;
    }
}
