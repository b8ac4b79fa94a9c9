/*
 * Parses a JSON response with the same ModelSubjectBean type that the two-level parser uses, and
 * turns its three level lists into three titled ProgramModel blocks. Each source bean is copied
 * into a CommonData with id, name, type, image URL and video URL. The blocks come back in level
 * order one, two, three, each tagged with its own CategoryViewHolderType constant.
 */
package com.sybelia.model_hn.fragment.homecategory.model.parser;

import com.google.gson.Gson;
import com.sybelia.model_hn.fragment.homecategory.CategoryViewHolderType;
import com.sybelia.model_hn.fragment.homecategory.model.BaseCategoryModel;
import com.sybelia.model_hn.fragment.homecategory.model.CommonData;
import com.sybelia.model_hn.fragment.homecategory.model.ProgramModel;
import com.sybelia.model_hn.fragment.homecategory.presenter.ModelSubjectBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 描    述：初级/中级/高级课程解析
 */

public class ProgramModelParser implements CategoryParserInterface {

    @Override
    public List<BaseCategoryModel> parserData(String data) {
        // Because ModelSubjectBean is shared with ModelSubjectModelParser, a change to its fields
        // affects both parsers. A null input or a missing data object throws NullPointerException
        // here.
        ModelSubjectBean baseData = new Gson().fromJson(data, ModelSubjectBean.class);
        ModelSubjectBean.DataBean dataBean = baseData.getData();
        List<ModelSubjectBean.DataBean.Bean> level1 = dataBean.getLevel1();
        List<ModelSubjectBean.DataBean.Bean> level2 = dataBean.getLevel2();
        List<ModelSubjectBean.DataBean.Bean> level3 = dataBean.getLevel3();

        List<CommonData> datas1 = new ArrayList<>();
        List<CommonData> datas2 = new ArrayList<>();
        List<CommonData> datas3 = new ArrayList<>();

        // The three loops differ only in their source and target lists. An empty level gives an
        // empty block, while a null level throws at its loop.
        for (ModelSubjectBean.DataBean.Bean bean : level1) {
            CommonData bean1 = new CommonData();
            bean1.setId(bean.getId());
            bean1.setName(bean.getName());
            bean1.setType(bean.getType());
            bean1.setImg_url(bean.getImg_url());
            bean1.setVideo_url(bean.getVideo_url());
            datas1.add(bean1);
        }

        for (ModelSubjectBean.DataBean.Bean bean : level2) {
            CommonData bean1 = new CommonData();
            bean1.setId(bean.getId());
            bean1.setName(bean.getName());
            bean1.setType(bean.getType());
            bean1.setImg_url(bean.getImg_url());
            bean1.setVideo_url(bean.getVideo_url());
            datas2.add(bean1);
        }

        for (ModelSubjectBean.DataBean.Bean bean : level3) {
            CommonData bean1 = new CommonData();
            bean1.setId(bean.getId());
            bean1.setName(bean.getName());
            bean1.setType(bean.getType());
            bean1.setImg_url(bean.getImg_url());
            bean1.setVideo_url(bean.getVideo_url());
            datas3.add(bean1);
        }


        // The result has exactly three entries, one per level, and no header.
        List<BaseCategoryModel> baseCategoryModels = new ArrayList<BaseCategoryModel>();
        ProgramModel model1 = new ProgramModel();
        model1.setType(CategoryViewHolderType.program_primary_lesson_list_item);
        model1.setListData(datas1);
        model1.setBlockName("\u521d\u7ea7\u8bfe\u7a0b");
        baseCategoryModels.add(model1);

        ProgramModel model2 = new ProgramModel();
        model2.setType(CategoryViewHolderType.program_middle_lesson_list_item);
        model2.setListData(datas2);
        model2.setBlockName("\u4e2d\u7ea7\u8bfe\u7a0b");
        baseCategoryModels.add(model2);

        ProgramModel model3 = new ProgramModel();
        model3.setType(CategoryViewHolderType.program_high_lesson_list_item);
        model3.setListData(datas3);
        model3.setBlockName("\u9ad8\u7ea7\u8bfe\u7a0b");
        baseCategoryModels.add(model3);

        // A new list on every call; nothing is cached.
        return baseCategoryModels;
    }
}
