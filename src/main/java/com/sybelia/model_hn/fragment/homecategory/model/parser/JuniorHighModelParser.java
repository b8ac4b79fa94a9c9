/*
 * Builds the block list for this category from a JSON response. Gson parses the text into
 * ChuZhongSubjectBean. Three course lists are reduced to id and name pairs and then wrapped into
 * five models tagged with CategoryViewHolderType constants. The tbs list feeds three of the five
 * blocks, so the same parsed courses appear under three different view types.
 */
package com.sybelia.model_hn.fragment.homecategory.model.parser;

import com.google.gson.Gson;
import com.sybelia.model_hn.fragment.homecategory.CategoryViewHolderType;
import com.sybelia.model_hn.fragment.homecategory.model.BaseCategoryModel;
import com.sybelia.model_hn.fragment.homecategory.model.ChuZhongData;
import com.sybelia.model_hn.fragment.homecategory.model.ChuZhongPyModel;
import com.sybelia.model_hn.fragment.homecategory.model.ChuZhongTbModel;
import com.sybelia.model_hn.fragment.homecategory.model.ChuZhongZkModel;
import com.sybelia.model_hn.fragment.homecategory.presenter.ChuZhongSubjectBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 描    述：初中
 */

public class JuniorHighModelParser implements CategoryParserInterface {

    /**
     * The result always has exactly five entries, in the order they are added below.
     */
    @Override
    public List<BaseCategoryModel> parserData(String data) {
        // With null input Gson returns null and getData throws NullPointerException; a null course
        // list fails when its loop starts.
        ChuZhongSubjectBean baseData = new Gson().fromJson(data, ChuZhongSubjectBean.class);
        ChuZhongSubjectBean.DataBean dataBean = baseData.getData();
        List<ChuZhongSubjectBean.DataBean.Bean> tb_courses = dataBean.getTb_course();
        List<ChuZhongSubjectBean.DataBean.Bean> py_courses = dataBean.getPy_course();
        List<ChuZhongSubjectBean.DataBean.Bean> zk_courses = dataBean.getZk_course();

        // Only id and name survive the copy into ChuZhongData.
        List<ChuZhongData> tbs = new ArrayList<>();
        List<ChuZhongData> pys = new ArrayList<>();
        List<ChuZhongData> zks = new ArrayList<>();

        //同步课程
        for (ChuZhongSubjectBean.DataBean.Bean tb_course : tb_courses) {
            ChuZhongData tb = new ChuZhongData();
            tb.setId(tb_course.getId());
            tb.setName(tb_course.getName());
            tbs.add(tb);
        }
        //培优课程
        for (ChuZhongSubjectBean.DataBean.Bean py_course : py_courses) {
            ChuZhongData py = new ChuZhongData();
            py.setId(py_course.getId());
            py.setName(py_course.getName());
            pys.add(py);
        }
        //中考专题
        for (ChuZhongSubjectBean.DataBean.Bean zk_course : zk_courses) {
            ChuZhongData zk = new ChuZhongData();
            zk.setId(zk_course.getId());
            zk.setName(zk_course.getName());
            zks.add(zk);
        }

        List<BaseCategoryModel> baseCategoryModels = new ArrayList<BaseCategoryModel>();
        //同步课程数据，无标题
        ChuZhongTbModel tbModel1 = new ChuZhongTbModel();
        // This is the first of two models over tbs; only its type and title set it apart from
        // tbModel2.
        tbModel1.setType(CategoryViewHolderType.juniorHigh_jiao_cai_syn_list_item);
        tbModel1.setList(tbs);
        tbModel1.setBlockName("");
        baseCategoryModels.add(tbModel1);
        //同一数据加两次，type不一样
        ChuZhongTbModel tbModel2 = new ChuZhongTbModel();
        tbModel2.setType(CategoryViewHolderType.juniorHigh_syn_lesson_list_item);
        // The same tbs list object is handed to tbModel1, tbModel2 and zxtZModel.
        tbModel2.setList(tbs);
        tbModel2.setBlockName("\u540c\u6b65\u8bfe\u7a0b");
        baseCategoryModels.add(tbModel2);

        //培优
        ChuZhongPyModel pyModel = new ChuZhongPyModel();
        // The py block sits third, between the two tbs blocks and the zk block.
        pyModel.setType(CategoryViewHolderType.juniorHigh_peiyou_lesson_list_item);
        pyModel.setList(pys);
        pyModel.setBlockName("\u57f9\u4f18\u8bfe\u7a0b");
        baseCategoryModels.add(pyModel);

        //中考专题
        ChuZhongZkModel zkModel = new ChuZhongZkModel();
        zkModel.setType(CategoryViewHolderType.juniorHigh_zhongkao_zhuanti_list_item);
        zkModel.setList(zks);
        zkModel.setBlockName("\u4e2d\u8003\u4e13\u9898");
        baseCategoryModels.add(zkModel);

        //自学拓展
        ChuZhongZkModel zxtZModel = new ChuZhongZkModel();
        // This uses the ChuZhongZkModel class but is given tbs rather than zks, so this last block
        // shows the tbs entries under its own view type.
        zxtZModel.setType(CategoryViewHolderType.juniorHigh_zixue_tuozhan_list_item);
        zxtZModel.setList(tbs);
        zxtZModel.setBlockName("\u81ea\u5b66\u62d3\u5c55");
        baseCategoryModels.add(zxtZModel);

        // Five entries: the untitled tbs block, the titled tbs block, the py block, the zk block,
        // then the second tbs-backed block.
        return baseCategoryModels;
    }
}
