/*
 * Stand-in for youth banner's ImageLoader (the app says how one banner image is shown); the library
 * can't be had here. The banner makes each page with createImageView and fills it with
 * displayImage, which the app implements (with Glide).
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return view;
    }
}
