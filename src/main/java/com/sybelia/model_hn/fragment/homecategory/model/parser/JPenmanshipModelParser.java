/*
 * Turns one JSON response into six display blocks for a category list. Gson parses the text into
 * ShuFaSubjectBean. Five nested bean lists are each copied field by field into plain data objects.
 * Each copied list is then wrapped in a model that carries a CategoryViewHolderType constant and a
 * fixed block title. A header model holding the sfzt string goes first, and the five list blocks
 * follow in a fixed order that callers receive as is. Nothing is kept between calls, so every call
 * builds fresh objects.
 */
package com.sybelia.model_hn.fragment.homecategory.model.parser;

import com.google.gson.Gson;
import com.sybelia.model_hn.fragment.homecategory.CategoryViewHolderType;
import com.sybelia.model_hn.fragment.homecategory.model.BaseCategoryModel;
import com.sybelia.model_hn.fragment.homecategory.model.ShuFaCommonData;
import com.sybelia.model_hn.fragment.homecategory.model.ShuFaLeve2Model;
import com.sybelia.model_hn.fragment.homecategory.model.ShuFaLevel3Model;
import com.sybelia.model_hn.fragment.homecategory.model.ShuFaLevelModel;
import com.sybelia.model_hn.fragment.homecategory.model.ShuFaSsktData;
import com.sybelia.model_hn.fragment.homecategory.model.ShuFaSsktModel;
import com.sybelia.model_hn.fragment.homecategory.model.ShuFaTbsfData;
import com.sybelia.model_hn.fragment.homecategory.model.ShuFaTbsfModel;
import com.sybelia.model_hn.fragment.homecategory.model.ShuFaTopData;
import com.sybelia.model_hn.fragment.homecategory.presenter.ShuFaSubjectBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 描    述：书法数据解析类
 */

public class JPenmanshipModelParser implements CategoryParserInterface {

    /**
     * Every source list is read without a null check, so the method only succeeds when the
     * response has a data object and all five lists are present, even if some are empty.
     */
    @Override
    public List<BaseCategoryModel> parserData(String data) {
        // Gson returns null for null input, and getData on the next line then throws
        // NullPointerException; malformed JSON fails inside fromJson itself.
        ShuFaSubjectBean baseData = new Gson().fromJson(data, ShuFaSubjectBean.class);
        ShuFaSubjectBean.DataBean dataBean = baseData.getData();
        String sfzt = dataBean.getSfzt();

        // sskt_chapter and word_list are read as fields directly, while the three level lists go
        // through getters; the for-each loops below throw NullPointerException if any of the five
        // is null.
        List<ShuFaSubjectBean.DataBean.Sskt_Bean> sskt_beans = dataBean.sskt_chapter;
        List<ShuFaSubjectBean.DataBean.Word_Bean> word_beans = dataBean.word_list;
        List<ShuFaSubjectBean.DataBean.Bean> level1 = dataBean.getLevel1();
        List<ShuFaSubjectBean.DataBean.Bean> level2 = dataBean.getLevel2();
        List<ShuFaSubjectBean.DataBean.Bean> level3 = dataBean.getLevel3();

        // There is one target list per block, so each block's model gets its own list. An empty
        // source list yields an empty block rather than dropping the block from the result.
        List<ShuFaSsktData> ssktDatas = new ArrayList<>();
        List<ShuFaTbsfData> tbsfDatas = new ArrayList<>();
        List<ShuFaCommonData> commonDatas1 = new ArrayList<>();
        List<ShuFaCommonData> commonDatas2 = new ArrayList<>();
        List<ShuFaCommonData> commonDatas3 = new ArrayList<>();

        //同步书法课程
        for (ShuFaSubjectBean.DataBean.Sskt_Bean sskt_bean : sskt_beans) {
            // Only chapter id, video image, video URL and chapter name are carried over; any other
            // field on the source bean is left behind.
            ShuFaSsktData ssktData = new ShuFaSsktData();
            ssktData.setChapter_id(sskt_bean.getChapter_id());
            ssktData.setVideo_img(sskt_bean.getVideo_img());
            ssktData.setVideo_url(sskt_bean.getVideo_url());
            ssktData.setChapter_name(sskt_bean.getChapter_name());
            ssktDatas.add(ssktData);
        }
        //同步书法练习
        for (ShuFaSubjectBean.DataBean.Word_Bean word_bean : word_beans) {
            // Practice entries keep only cid, id and content.
            ShuFaTbsfData tbsfData = new ShuFaTbsfData();
            tbsfData.setCid(word_bean.getCid());
            tbsfData.setId(word_bean.getId());
            tbsfData.setContent(word_bean.getContent());
            tbsfDatas.add(tbsfData);
        }
        //初级书法课程
        for (ShuFaSubjectBean.DataBean.Bean level1Bean : level1) {
            // The three level loops match except for their source and target lists; each keeps
            // cover, name, video URL and id.
            ShuFaCommonData bean1 = new ShuFaCommonData();
            bean1.setCover(level1Bean.getCover());
            bean1.setName(level1Bean.getName());
            bean1.setVideo_url(level1Bean.getVideo_url());
            bean1.setId(level1Bean.getId());
            commonDatas1.add(bean1);
        }
        //中级书法课程
        for (ShuFaSubjectBean.DataBean.Bean level2Bean : level2) {
            ShuFaCommonData bean1 = new ShuFaCommonData();
            bean1.setCover(level2Bean.getCover());
            bean1.setName(level2Bean.getName());
            bean1.setVideo_url(level2Bean.getVideo_url());
            bean1.setId(level2Bean.getId());
            commonDatas2.add(bean1);
        }
        //高级书法课程
        for (ShuFaSubjectBean.DataBean.Bean level3Bean : level3) {
            ShuFaCommonData bean1 = new ShuFaCommonData();
            bean1.setCover(level3Bean.getCover());
            bean1.setName(level3Bean.getName());
            bean1.setVideo_url(level3Bean.getVideo_url());
            bean1.setId(level3Bean.getId());
            commonDatas3.add(bean1);
        }

        // Entries are added in display order: the header, the lesson block, the practice block,
        // then levels one, two and three, six in all.
        List<BaseCategoryModel> baseCategoryModels = new ArrayList<BaseCategoryModel>();
        ShuFaTopData topData = new ShuFaTopData();
        // The header carries no list; it only passes the sfzt value through to the view.
        topData.setType(CategoryViewHolderType.jPenmanship_header_two_list_item);
        topData.setSfzt(sfzt);
        baseCategoryModels.add(topData);

        //同步书法课程
        ShuFaSsktModel ssktModel = new ShuFaSsktModel();
        // Each block pairs a view type constant with its data list and a fixed title, and the type
        // constant is what tells the blocks in this list apart.
        ssktModel.setType(CategoryViewHolderType.jPenmanship_syn_shufa_lesson_list_item);
        ssktModel.setList(ssktDatas);
        ssktModel.setBlockName("\u540c\u6b65\u4e66\u6cd5\u8bfe\u7a0b");
        baseCategoryModels.add(ssktModel);

        //同步书法练习
        ShuFaTbsfModel tbsf = new ShuFaTbsfModel();
        tbsf.setType(CategoryViewHolderType.jPenmanship_syn_shufa_zitie_list_item);
        tbsf.setList(tbsfDatas);
        tbsf.setBlockName("\u540c\u6b65\u4e66\u6cd5\u7ec3\u4e60");
        baseCategoryModels.add(tbsf);

        //初级书法课程
        ShuFaLevelModel level1Model = new ShuFaLevelModel();
        level1Model.setType(CategoryViewHolderType.jPenmanship_primary_shufa_lesson_list_item);
        level1Model.setList(commonDatas1);
        level1Model.setBlockName("\u521d\u7ea7\u4e66\u6cd5\u8bfe\u7a0b");
        baseCategoryModels.add(level1Model);

        //中级书法课程
        ShuFaLeve2Model level2Model = new ShuFaLeve2Model();
        // Level two uses ShuFaLeve2Model and level three uses ShuFaLevel3Model, classes separate
        // from ShuFaLevelModel, although all three are given ShuFaCommonData lists.
        level2Model.setType(CategoryViewHolderType.jPenmanship_middle_shufa_lesson_list_item);
        level2Model.setList(commonDatas2);
        level2Model.setBlockName("\u4e2d\u7ea7\u4e66\u6cd5\u8bfe\u7a0b");
        baseCategoryModels.add(level2Model);

        //高级书法课程
        ShuFaLevel3Model level3Model = new ShuFaLevel3Model();
        level3Model.setType(CategoryViewHolderType.jPenmanship_high_shufa_lesson_list_item);
        level3Model.setList(commonDatas3);
        level3Model.setBlockName("\u9ad8\u7ea7\u4e66\u6cd5\u8bfe\u7a0b");
        baseCategoryModels.add(level3Model);

        // A new list is returned on every call, so callers may change it freely.
        return baseCategoryModels;
    }
}
