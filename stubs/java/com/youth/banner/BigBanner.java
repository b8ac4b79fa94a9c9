/*
 * Stand-in for BigBanner, the full-screen picture viewer of the app's customised youth banner
 * library, which can't be had here. It is the stand-in Banner (ViewPager pages, clicks, indicator,
 * setCurrentItem counted from 1) whose pages are made by the app's own ScaleImageLoader
 * (createScaleImageView inflates the zoomable item layout; displayImage fills it).
 */
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.youth.banner.loader.ScaleImageLoaderInterface;

public class BigBanner extends Banner {
    private ScaleImageLoaderInterface<View> scaleLoader;

    public BigBanner(Context context) {
        super(context);
    }

    public BigBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BigBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressWarnings("unchecked")
    public Banner setImageLoader(ScaleImageLoaderInterface<? extends View> loader) {
        scaleLoader = (ScaleImageLoaderInterface<View>) loader;
        return this;
    }

    @Override
    protected View createPage(Context context) {
        return scaleLoader != null ? scaleLoader.createScaleImageView(context) : super.createPage(context);
    }

    @Override
    protected void displayPage(Context context, Object path, View page) {
        if (scaleLoader != null) {
            scaleLoader.displayImage(context, path, page);
        } else {
            super.displayPage(context, path, page);
        }
    }
}
