/*
 * Category model whose setType override only passes through to the base class.
 */
package com.sybelia.model_hn.fragment.homecategory.model;

public class PrimaryModel extends BaseCategoryModel {

    @Override
    public void setType(int type) {
        super.setType(type);
    }
}
