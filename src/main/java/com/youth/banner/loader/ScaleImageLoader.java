/*
 * Subclasses get a view inflated from a fixed layout and implement only displayImage.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.youth.banner.R;

public abstract class ScaleImageLoader implements ScaleImageLoaderInterface<View> {

    @Override
    public View createScaleImageView(Context context) {
        // With a null root the view comes back unattached to any parent.
        return LayoutInflater.from(context).inflate(R.layout.big_img_layout, null);
    }
}
