/*
 * Pairs creating an image view with displaying a path of any type into it, and makes every
 * implementation Serializable.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

public interface ScaleImageLoaderInterface<T extends View> extends Serializable {
    public void displayImage(Context context, Object path, T imageView);

    public T createScaleImageView(Context context);
}
