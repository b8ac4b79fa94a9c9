/*
 * Category model holding a single string value, sfzt, through plain accessors.
 */
package com.sybelia.model_hn.fragment.homecategory.model;

public class ShuFaTopData extends BaseCategoryModel {
    private String sfzt;

    public String getSfzt() {
        return sfzt;
    }

    public void setSfzt(String sfzt) {
        this.sfzt = sfzt;
    }
}
