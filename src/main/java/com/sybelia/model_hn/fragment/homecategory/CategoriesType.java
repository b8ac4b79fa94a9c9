/*
 * Defines the int codes for the five category pages that CategoriesCommonFragment can show.
 */
package com.sybelia.model_hn.fragment.homecategory;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * With source retention the annotation only lets tools check arguments such as newIns's parameter;
 * at runtime the values are plain ints from 1 to 5.
 */
@IntDef({CategoriesType.Primary_type,      //小学
        CategoriesType.Junior_High_type,   //初中
        CategoriesType.Penmanship_type,    //书法
        CategoriesType.Programming_type,   //规划课
        CategoriesType.ModelSubject_type   //模型科目
})
@Retention(RetentionPolicy.SOURCE)
public @interface CategoriesType {
    int Primary_type = 0x01;
    int Junior_High_type  = 0x02;
    int Penmanship_type  = 0x03;
    int Programming_type  = 0x04;
    int ModelSubject_type  = 0x05;
}
