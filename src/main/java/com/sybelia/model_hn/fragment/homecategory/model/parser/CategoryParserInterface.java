/*
 * Contract for turning one JSON string into the ordered list of category display blocks.
 */
package com.sybelia.model_hn.fragment.homecategory.model.parser;

import com.sybelia.model_hn.fragment.homecategory.model.BaseCategoryModel;

import java.util.List;

/**
 * 描    述：解析数据的公共借口
 */

public interface CategoryParserInterface {
    List<BaseCategoryModel> parserData(String json);
}
