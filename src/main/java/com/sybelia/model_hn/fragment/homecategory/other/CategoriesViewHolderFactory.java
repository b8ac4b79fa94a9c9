/*
 * Maps a row's view type to a newly built holder for CategoryAdapter. A switch inflates the type's
 * layout into the RecyclerView parent and wraps it in the holder class that binding expects.
 * Several types share one layout and holder through fall-through cases, which leaves the per-type
 * difference to the binding step. The class keeps no state and cannot be instantiated, so
 * createViewHolder is its whole interface.
 */
package com.sybelia.model_hn.fragment.homecategory.other;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sybelia.model_hn.R;
import com.sybelia.model_hn.fragment.homecategory.CategoryViewHolderType;
import com.sybelia.model_hn.fragment.homecategory.adapter.CategoryAdapter;

/**
 * Builds the CategoryAdapter holder for a row type (the type a parser put on the row's model).
 * Each type gets its row layout and the holder class CategoryAdapter casts to when it binds that
 * type:
 * <pre>
 * 16        Primary_intelligentHolder  primary_intelligent_homework_list_item
 * 17        ShuXueGeXingHhuaHolder     primary_math_list_item
 * 18        YWGeXingHhuaHolder         primary_yuwen_list_item
 * 19        YYGeXingHhuaHolder         primary_english_list_item
 * 20        XiaoXueHolder              primary_xiaoshengchu_list_item
 * 21        ChuZhongHolder             junior_high_jiao_cai_syn_list_item
 * 22-24     ChuzhongLevelHolder        junior_high_lesson_list_item (title set in binding)
 * 280       ChuZhongTuoZhanHolder      junior_high_zixue_tuozhan_list_item
 * 25        ShuTopHolder               penmanship_header_list_item
 * 32        ShuFaSsktHolder            penmanship_syn_shufa_lesson_list_item
 * 33        ShuFaTbsfHolder            penmanship_syn_shufa_zitie_list_item
 * 34-36     ShuFaLevelHolder           penmanship_level_lesson_list_item (title set in binding)
 * 37-41     ModelHolder                model_lesson_list_item (title set in binding)
 * 48        JianZhuHolder              model_architectural_list_item
 * </pre>
 * Any other type gets an empty, zero-height row, which CategoryAdapter leaves unbound.
 */
public class CategoriesViewHolderFactory {

    /**
     * Private so the class is used only through its static method.
     */
    private CategoriesViewHolderFactory() {
    }

    /**
     * Called with the adapter's view type. Each holder gets the caller's context, while inflation
     * uses the parent's own context for themes and sizes.
     */
    public static CategoryAdapter.ViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
        // Cases must use the same constants CategoryAdapter reads when binding. A holder of a
        // different class from the one it casts to would fail with ClassCastException at bind
        // time.
        switch (viewType) {
            case CategoryViewHolderType.primary_intelligent_homework_list_item:
                return new CategoryAdapter.Primary_intelligentHolder(
                        inflate(parent, R.layout.primary_intelligent_homework_list_item), context);
            case CategoryViewHolderType.primary_math_list_item:
                return new CategoryAdapter.ShuXueGeXingHhuaHolder(
                        inflate(parent, R.layout.primary_math_list_item), context);
            case CategoryViewHolderType.primary_yuwen_list_item:
                return new CategoryAdapter.YWGeXingHhuaHolder(
                        inflate(parent, R.layout.primary_yuwen_list_item), context);
            case CategoryViewHolderType.primary_english_list_item:
                return new CategoryAdapter.YYGeXingHhuaHolder(
                        inflate(parent, R.layout.primary_english_list_item), context);
            case CategoryViewHolderType.primary_xiaoshengchu_list_item:
                return new CategoryAdapter.XiaoXueHolder(
                        inflate(parent, R.layout.primary_xiaoshengchu_list_item), context);

            case CategoryViewHolderType.juniorHigh_jiao_cai_syn_list_item:
                return new CategoryAdapter.ChuZhongHolder(
                        inflate(parent, R.layout.junior_high_jiao_cai_syn_list_item), context);
            // Three junior-high types fall through to one holder and layout, so another course
            // list of that shape needs only a new case label here.
            case CategoryViewHolderType.juniorHigh_syn_lesson_list_item:
            case CategoryViewHolderType.juniorHigh_peiyou_lesson_list_item:
            case CategoryViewHolderType.juniorHigh_zhongkao_zhuanti_list_item:
                return new CategoryAdapter.ChuzhongLevelHolder(
                        inflate(parent, R.layout.junior_high_lesson_list_item), context);
            case CategoryViewHolderType.juniorHigh_zixue_tuozhan_list_item:
                return new CategoryAdapter.ChuZhongTuoZhanHolder(
                        inflate(parent, R.layout.junior_high_zixue_tuozhan_list_item), context);

            case CategoryViewHolderType.jPenmanship_header_two_list_item:
                return new CategoryAdapter.ShuTopHolder(
                        inflate(parent, R.layout.penmanship_header_list_item), context);
            case CategoryViewHolderType.jPenmanship_syn_shufa_lesson_list_item:
                return new CategoryAdapter.ShuFaSsktHolder(
                        inflate(parent, R.layout.penmanship_syn_shufa_lesson_list_item), context);
            case CategoryViewHolderType.jPenmanship_syn_shufa_zitie_list_item:
                return new CategoryAdapter.ShuFaTbsfHolder(
                        inflate(parent, R.layout.penmanship_syn_shufa_zitie_list_item), context);
            // The three level types share ShuFaLevelHolder; only the bound data and title tell
            // them apart.
            case CategoryViewHolderType.jPenmanship_primary_shufa_lesson_list_item:
            case CategoryViewHolderType.jPenmanship_middle_shufa_lesson_list_item:
            case CategoryViewHolderType.jPenmanship_high_shufa_lesson_list_item:
                return new CategoryAdapter.ShuFaLevelHolder(
                        inflate(parent, R.layout.penmanship_level_lesson_list_item), context);

            // Five types, spanning the programming and model rows, share ModelHolder and one
            // layout.
            case CategoryViewHolderType.program_primary_lesson_list_item:
            case CategoryViewHolderType.program_middle_lesson_list_item:
            case CategoryViewHolderType.program_high_lesson_list_item:
            case CategoryViewHolderType.model_hangtian_list_item:
            case CategoryViewHolderType.model_car_list_item:
                return new CategoryAdapter.ModelHolder(
                        inflate(parent, R.layout.model_lesson_list_item), context);
            case CategoryViewHolderType.model_architectural_list_item:
                return new CategoryAdapter.JianZhuHolder(
                        inflate(parent, R.layout.model_architectural_list_item), context);

            default:
                // Built directly from the context rather than inflated, since there is no layout
                // for unknown types.
                View empty = new View(context);
                // RecyclerView.LayoutParams with height 0 keep the row full width yet invisible,
                // so a stray type leaves no gap.
                empty.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
                // A base ViewHolder with nothing to bind; it fills the slot so adapter positions
                // stay aligned with the data.
                return new CategoryAdapter.ViewHolder(empty);
        }
    }

    private static View inflate(ViewGroup parent, int layoutId) {
        // attachToRoot is false because RecyclerView adds the view itself; passing parent still
        // lets the layout's root params be resolved against it.
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }
}
