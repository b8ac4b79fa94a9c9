/*
 * Parses a JSON response into ModelSubjectBean and turns its two level lists into two titled
 * blocks of CommonData. It then appends a third block that has a type and a one-space title but no
 * list. Each CommonData keeps the id, name, type, image URL and video URL of its source bean. The
 * three models come back in a fixed order, with the list-less block last.
 */
package com.sybelia.model_hn.fragment.homecategory.model.parser;

import com.google.gson.Gson;
import com.sybelia.model_hn.fragment.homecategory.CategoryViewHolderType;
import com.sybelia.model_hn.fragment.homecategory.model.BaseCategoryModel;
import com.sybelia.model_hn.fragment.homecategory.model.CommonData;
import com.sybelia.model_hn.fragment.homecategory.model.ModelSubjectModel;
import com.sybelia.model_hn.fragment.homecategory.presenter.ModelSubjectBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 描    述：模型学科解析
 */

public class ModelSubjectModelParser implements CategoryParserInterface {

    @Override
    public List<BaseCategoryModel> parserData(String data) {
        // Gson returns null for null input, which makes getData throw NullPointerException; a null
        // level1 or level2 list throws when its loop starts.
        ModelSubjectBean baseData = new Gson().fromJson(data, ModelSubjectBean.class);
        ModelSubjectBean.DataBean dataBean = baseData.getData();
        List<ModelSubjectBean.DataBean.Bean> level1 = dataBean.getLevel1();
        List<ModelSubjectBean.DataBean.Bean> level2 = dataBean.getLevel2();

        List<CommonData> datas1 = new ArrayList<>();
        List<CommonData> datas2 = new ArrayList<>();

        for (ModelSubjectBean.DataBean.Bean bean : level1) {
            CommonData bean1 = new CommonData();
            bean1.setId(bean.getId());
            bean1.setName(bean.getName());
            // This copies the bean's own type field; it is separate from the view type set on each
            // enclosing model below.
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

        // The first two blocks come from level1 and level2, in that order.
        List<BaseCategoryModel> baseCategoryModels = new ArrayList<BaseCategoryModel>();
        ModelSubjectModel model1 = new ModelSubjectModel();
        model1.setType(CategoryViewHolderType.model_hangtian_list_item);
        model1.setListData(datas1);
        model1.setBlockName("\u822a\u5929\u6a21\u578b");
        baseCategoryModels.add(model1);

        ModelSubjectModel model2 = new ModelSubjectModel();
        model2.setType(CategoryViewHolderType.model_car_list_item);
        model2.setListData(datas2);
        model2.setBlockName("\u8f66\u8f86\u6a21\u578b");
        baseCategoryModels.add(model2);

        ModelSubjectModel model3 = new ModelSubjectModel();
        model3.setBlockName(" ");// 第三个补充的数据，无列表
        // setListData is never called here, so this model's list is whatever ModelSubjectModel
        // starts with.
        model3.setType(CategoryViewHolderType.model_architectural_list_item);
        baseCategoryModels.add(model3);

        // Three entries, whatever the size of the two source lists.
        return baseCategoryModels;
    }
}
