package com.sybelia.model_lib.tools.imagepicker;

import com.sybelia.model_lib.tools.imagepicker.loader.GlideImageLoader;
import com.sybelia.model_lib.tools.imagepicker.loader.ImageLoader;

/**
 * Settings of the picture picker (how many pictures ImageGridActivity lets the user take) and the
 * image loader it and the screens use. The extras and result codes of its two screens are here.
 */
public class ImagePicker {
    /** ImageGridActivity's result: the picked ImageItems under EXTRA_RESULT_ITEMS. */
    public static final int RESULT_CODE_ITEMS = 1004;
    /** ImagePreviewDelActivity's result: the remaining ImageItems under EXTRA_IMAGE_ITEMS. */
    public static final int RESULT_CODE_BACK = 1005;
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";
    public static final String EXTRA_IMAGE_ITEMS = "extra_image_items";
    public static final String EXTRA_SELECTED_IMAGE_POSITION = "selected_image_position";
    public static final String EXTRA_FROM_ITEMS = "extra_from_items";
    /** true: ImageGridActivity opens the camera at once. */
    public static final String EXTRA_TAKE = "TAKE";

    private static ImagePicker instance;
    private int selectLimit = 9;
    private ImageLoader imageLoader = new GlideImageLoader();

    private ImagePicker() {
    }

    public static synchronized ImagePicker getInstance() {
        if (instance == null) {
            instance = new ImagePicker();
        }
        return instance;
    }

    /** The most pictures the next pick may return (at least 1). */
    public void setSelectLimit(int selectLimit) {
        this.selectLimit = Math.max(1, selectLimit);
    }

    public int getSelectLimit() {
        return selectLimit;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }
}
