package com.sybelia.model_hn.fragment.homecategory.model;

/**
 * One row of the home category list. The type is the row's view type in CategoryAdapter (see
 * CategoryViewHolderType), which picks both the holder and the binding.
 */
public class BaseCategoryModel {

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
