/*
 * Stand-in for youth banner's Transformer (page animations for setBannerAnimation); the library
 * can't be had here. Only Default is used: the ViewPager's plain sliding.
 */
package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

public class Transformer {
    public static final Class<? extends ViewPager.PageTransformer> Default = DefaultTransformer.class;

    public static class DefaultTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
        }
    }
}
