/*
 * Builds this category's block list from a JSON response parsed into XiaoXueSubjectBean. The
 * xsc_list entries are copied into XiaoXueData. The subject blocks are list-less PrimaryModel
 * objects that carry only a view type. The is_znzy flag decides whether one extra block goes
 * first, and the XiaoXueModel holding the copied list always goes last.
 */
package com.sybelia.model_hn.fragment.homecategory.model.parser;

import com.google.gson.Gson;
import com.sybelia.model_hn.fragment.homecategory.CategoryViewHolderType;
import com.sybelia.model_hn.fragment.homecategory.model.BaseCategoryModel;
import com.sybelia.model_hn.fragment.homecategory.model.PrimaryModel;
import com.sybelia.model_hn.fragment.homecategory.model.XiaoXueData;
import com.sybelia.model_hn.fragment.homecategory.model.XiaoXueModel;
import com.sybelia.model_hn.fragment.homecategory.presenter.XiaoXueSubjectBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 描    述：小升初解析
 */

public class XiaoXueParser implements CategoryParserInterface {

    @Override
    public List<BaseCategoryModel> parserData(String data) {
        // Gson returns null for null input and getData then throws NullPointerException; a null
        // xsc_list fails when its loop starts.
        XiaoXueSubjectBean baseData = new Gson().fromJson(data, XiaoXueSubjectBean.class);
        XiaoXueSubjectBean.DataBean dataBean = baseData.getData();
        List<XiaoXueSubjectBean.DataBean.XscBean> xsc_list = dataBean.getXsc_list();
        // This is read as an int, and only the exact value 1 adds the extra block; 0 or any other
        // value leaves it out.
        int is_znzy = dataBean.getIs_znzy();

        List<XiaoXueData> xiaoXueDatas = new ArrayList<>();
        // Each entry keeps id, name, video URL and cover.
        for (XiaoXueSubjectBean.DataBean.XscBean xscBean : xsc_list) {
            XiaoXueData bean2 = new XiaoXueData();
            bean2.setId(xscBean.getId());
            bean2.setName(xscBean.getName());
            bean2.setVideo_url(xscBean.getVideo_url());
            bean2.setCover(xscBean.getCover());
            xiaoXueDatas.add(bean2);
        }

        //静态的数据，确认排列顺序。type是常量。
        List<BaseCategoryModel> baseCategoryModels = new ArrayList<BaseCategoryModel>();
        //is_znzy为1时多一条type 16
        List<Integer> typeList;
        // When is_znzy is 1 there are four types, with intelligent homework first, so the result
        // has five entries. Otherwise there are three types and the result has four entries.
        if (is_znzy == 1) {
            typeList = Arrays.asList(CategoryViewHolderType.primary_intelligent_homework_list_item,
                    CategoryViewHolderType.primary_math_list_item, CategoryViewHolderType.primary_yuwen_list_item,
                    CategoryViewHolderType.primary_english_list_item);
        } else {
            typeList = Arrays.asList(CategoryViewHolderType.primary_math_list_item,
                    CategoryViewHolderType.primary_yuwen_list_item, CategoryViewHolderType.primary_english_list_item);
        }
        for (Integer type : typeList) {
            // These models get a type only, with no list and no block name.
            PrimaryModel primaryModel = new PrimaryModel();
            primaryModel.setType(type);
            baseCategoryModels.add(primaryModel);
        }

        // This is added after the loop, so it is the last entry in either case.
        XiaoXueModel xiaoXueModel = new XiaoXueModel();
        xiaoXueModel.setType(CategoryViewHolderType.primary_xiaoshengchu_list_item);
        xiaoXueModel.setList(xiaoXueDatas);
        xiaoXueModel.setBlockName("\u5c0f\u5347\u521d\u4e13\u9898");// 小升初专题
        baseCategoryModels.add(xiaoXueModel);

        // For example, is_znzy 1 yields intelligent homework, math, yuwen, english, then the
        // xiaoshengchu block.
        return baseCategoryModels;
    }
}
