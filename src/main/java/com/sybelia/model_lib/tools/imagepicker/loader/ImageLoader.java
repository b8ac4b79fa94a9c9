package com.sybelia.model_lib.tools.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

import java.io.Serializable;

/** How the picker (and the screens that borrow it) put a picture, local or remote, into a view. */
public interface ImageLoader extends Serializable {

    /** A thumbnail; width and height above 0 ask for that size. */
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    /** A picture cropped to the view with corners rounded by radius pixels. */
    void displayImage(Activity activity, String path, ImageView imageView, int radius);

    /** A whole picture, fitted into the view (preview). */
    void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height);

    void clearMemoryCache();
}
