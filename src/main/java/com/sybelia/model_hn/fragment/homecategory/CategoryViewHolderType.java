/*
 * Declares the int codes for the kinds of list rows on the category pages. They are grouped as
 * primary school, junior high, calligraphy, planning courses and model courses, and the
 * calligraphy group has its own header row.
 */
package com.sybelia.model_hn.fragment.homecategory;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The IntDef lists all 22 constants declared below. A constant added to the interface but left out
 * of this list is still a legal int, but tools will flag it where a CategoryViewHolderType is
 * expected. Source retention keeps the annotation out of the compiled class.
 */
@IntDef({
        // The values are hexadecimal, so they do not form one unbroken run: 0x0019 is 25 and the
        // next used value, 0x0020, is 32, which leaves 0x001A to 0x001F unused, and 0x0030 is 48.
        // juniorHigh_zixue_tuozhan_list_item sits apart at 0x0118, which is 280. Numbers do not
        // follow declaration order either; primary calligraphy is 0x0022 while the header is
        // 0x0019. All 22 values differ, and any new value must differ from them too so row kinds
        // can still be told apart.
        CategoryViewHolderType.primary_intelligent_homework_list_item,          // 小学 智能作业
        CategoryViewHolderType.primary_math_list_item,                // 小学 小学数学
        CategoryViewHolderType.primary_yuwen_list_item,               // 小学 小学语文
        CategoryViewHolderType.primary_english_list_item,             // 小学 小学英语
        CategoryViewHolderType.primary_xiaoshengchu_list_item,        // 小学 小初衔接
        CategoryViewHolderType.juniorHigh_jiao_cai_syn_list_item,      // 初中 同步教材
        CategoryViewHolderType.juniorHigh_syn_lesson_list_item,        // 初中 同步课程
        CategoryViewHolderType.juniorHigh_peiyou_lesson_list_item,     // 初中 初中培优
        CategoryViewHolderType.juniorHigh_zhongkao_zhuanti_list_item,  // 初中 中考专题
        CategoryViewHolderType.jPenmanship_primary_shufa_lesson_list_item, // 书法 小学书法课程
        CategoryViewHolderType.jPenmanship_syn_shufa_lesson_list_item,     // 书法 同步书法课程
        CategoryViewHolderType.jPenmanship_syn_shufa_zitie_list_item,     // 书法 同步书法字帖
        CategoryViewHolderType.jPenmanship_high_shufa_lesson_list_item,     // 书法 高中书法课程
        CategoryViewHolderType.jPenmanship_middle_shufa_lesson_list_item,     // 书法 中小学衔接书法课程
        CategoryViewHolderType.jPenmanship_header_two_list_item, // 书法 头部
        CategoryViewHolderType.program_middle_lesson_list_item,       // 规划课 中小学少儿编程课程
        CategoryViewHolderType.program_high_lesson_list_item,       // 规划课 高中课程
        CategoryViewHolderType.program_primary_lesson_list_item,       // 规划课 小学科创课
        CategoryViewHolderType.model_hangtian_list_item,     // 建模课 航天
        CategoryViewHolderType.model_car_list_item,          // 建模课 车模
        CategoryViewHolderType.model_architectural_list_item, // 建模课 建筑结构

        CategoryViewHolderType.juniorHigh_zixue_tuozhan_list_item

        }
)
@Retention(RetentionPolicy.SOURCE)
public @interface CategoryViewHolderType {

              /*小学*/
    /**
     * 智能作业
     */

       int primary_intelligent_homework_list_item = 0x0010 ;

    /**
     * 小学数学
     */
    int primary_math_list_item = 0x0011 ;
    /**
     * 小学语文
     */
    int primary_yuwen_list_item = 0x0012 ;
    /**
     * 小学英语
     */
    int primary_english_list_item = 0x0013 ;
    /**
     * 小初衔接
     */
    int primary_xiaoshengchu_list_item = 0x0014 ;


              /*初中*/
    /**
     * 同步教材
     */
    int juniorHigh_jiao_cai_syn_list_item = 0x0015 ;
    /**
     * 同步课程
     */
    int juniorHigh_syn_lesson_list_item = 0x0016 ;
    /**
     * 初中培优课程
     */
    int juniorHigh_peiyou_lesson_list_item = 0x0017 ;
    /**
     * 中考专题
     */
    int juniorHigh_zhongkao_zhuanti_list_item = 0x0018 ;
    /**
     * 初中自学拓展
     */
    int juniorHigh_zixue_tuozhan_list_item = 0x0118 ;


               /*书法*/
    /**
     * 书法头部
     */
    int jPenmanship_header_two_list_item = 0x0019 ;

    /**
     * 小学书法课程
     */
       int jPenmanship_primary_shufa_lesson_list_item = 0x0022 ;

    /**
     * 同步书法
     */
    int jPenmanship_syn_shufa_lesson_list_item = 0x0020 ;

    /**
     * 同步书法字帖
     */
    int jPenmanship_syn_shufa_zitie_list_item = 0x0021 ;

    /**
     * 高中书法课程
     */
    int jPenmanship_high_shufa_lesson_list_item = 0x0024 ;

    /**
     * 中小学衔接书法课程
     */
    int jPenmanship_middle_shufa_lesson_list_item = 0x0023 ;


                  /*规划课*/
    /**
     * 中小学少儿编程课程
     */
    int program_middle_lesson_list_item = 0x0026 ;

    /**
     * 高中课程
     */
    int program_high_lesson_list_item = 0x0027 ;

    /**
     * 小学科创课
     */
    int program_primary_lesson_list_item = 0x0025 ;

                 /*模型科目*/
    /**
     * 航天模型课
     */
    int model_hangtian_list_item = 0x0028 ;

    /**
     * 车模课
     */
    int model_car_list_item = 0x0029 ;

    /**
     * 建筑结构模型课
     */
    int model_architectural_list_item = 0x0030 ;

}
