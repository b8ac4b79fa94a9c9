/*
 * Implements ImageLoader with Glide 3 requests. Each display method first calls load, which clears
 * the view and returns null for an empty path, picks a RequestManager and wraps web addresses with
 * Util.buildGlideUrl. The method then adds disk caching, sizing or transforms and starts the load
 * into the view. Thumbnails take an explicit size, previews are fitted whole, and the radius
 * variant crops to the view before RoundCorner rounds the corners.
 */
package com.sybelia.model_lib.tools.imagepicker.loader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.sybelia.model_lib.tools.Util;

/** ImageLoader on Glide 3: remote addresses go out with the media server's Referer header. */
public class GlideImageLoader implements ImageLoader {
    /**
     * ImageLoader extends Serializable, so the loader carries a fixed serial id.
     */
    private static final long serialVersionUID = 1L;

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        DrawableRequestBuilder<?> request = load(activity, imageView, path);
        // null means the path was null or empty, and the view has already been cleared.
        if (request == null) {
            return;
        }
        request = request.diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate();
        // Only a positive width and height override the size. With 0, which the grid passes before
        // it is measured, Glide sizes the image to the view.
        if (width > 0 && height > 0) {
            request = request.override(width, height);
        }
        request.into(imageView);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int radius) {
        DrawableRequestBuilder<?> request = load(activity, imageView, path);
        if (request == null) {
            return;
        }
        Context context = imageView.getContext();
        // CenterCrop runs before RoundCorner, so the corners are cut from the bitmap already
        // cropped to the view size.
        request.diskCacheStrategy(DiskCacheStrategy.ALL)
                .bitmapTransform(new CenterCrop(context), new RoundCorner(context, radius))
                .dontAnimate()
                .into(imageView);
    }

    @Override
    public void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height) {
        DrawableRequestBuilder<?> request = load(activity, imageView, path);
        if (request == null) {
            return;
        }
        request = request.diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().fitCenter();
        if (width > 0 && height > 0) {
            request = request.override(width, height);
        }
        request.into(imageView);
    }

    @Override
    public void clearMemoryCache() {
    }

    private static DrawableRequestBuilder<?> load(Activity activity, ImageView imageView, String path) {
        if (path == null || path.isEmpty()) {
            imageView.setImageDrawable(null);
            return null;
        }
        RequestManager manager;
        // A missing, finishing or destroyed activity loads through the application context,
        // because Glide rejects a destroyed activity; isDestroyed exists only from API level 17.
        if (activity == null || activity.isFinishing()
                || (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed())) {
            manager = Glide.with(imageView.getContext().getApplicationContext());
        } else {
            manager = Glide.with(activity);
        }
        // Only http and https addresses are wrapped; local file paths load as plain strings.
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return manager.load(Util.buildGlideUrl(path));
        }
        return manager.load(path);
    }

    /** Rounds the corners of the (already cropped) bitmap. */
    private static class RoundCorner extends BitmapTransformation {
        private final int radius;

        RoundCorner(Context context, int radius) {
            super(context);
            this.radius = radius;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            int width = toTransform.getWidth();
            int height = toTransform.getHeight();
            // A recycled bitmap of the same size from Glide's pool is reused when one is
            // available.
            Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The clamped shader paints the source bitmap, and drawRoundRect limits it to a
            // full-size rectangle whose corners use radius pixels on both axes.
            paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
            return result;
        }

        @Override
        public String getId() {
            // Glide 3 keys its caches on this id, so each radius is cached separately.
            return "RoundCorner(" + radius + ")";
        }
    }
}
