package com.sybelia.model_common.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Image helpers of the picture screens.
 */
public final class BitmapUtil {

    private BitmapUtil() {
    }

    /**
     * Shows the picture at path (a local file path or a URL) in imageView through Glide, cropped
     * to fill it. An empty path clears the view; a closed activity is left alone.
     */
    public static void setImageViewByImagLoading(Context context, String path, ImageView imageView) {
        if (context == null || imageView == null) {
            return;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()
                    || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
                return;
            }
        }
        if (TextUtils.isEmpty(path)) {
            Glide.clear(imageView);
            imageView.setImageDrawable(null);
            return;
        }
        Glide.with(context)
                .load(path)
                .centerCrop()
                .dontAnimate()
                .into(imageView);
    }
}
