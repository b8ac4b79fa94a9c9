/*
 * Receives the list of category models a presenter parsed for one category type.
 */
package com.sybelia.model_hn.fragment.homecategory.callBack;

import com.sybelia.model_hn.fragment.homecategory.model.BaseCategoryModel;

import java.util.List;

public interface CategoriesCommonCallBack {
    void onParserResult(List<BaseCategoryModel> list);
}
