// Stand-in for KJFrame's KJBitmap (a library the registry does not serve), handing on to Glide 3:
// an ImageView gets the picture as its content, any other view as its background.
package org.kymjs.kjframe;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;

public class KJBitmap {

    public void display(View view, String url) {
        load(view, url, 0, 0);
    }

    /** Loads url scaled to width x height pixels. */
    public void display(View view, String url, int width, int height) {
        load(view, url, width, height);
    }

    static void load(View view, String url, int width, int height) {
        if (view == null) {
            return;
        }
        DrawableRequestBuilder<String> request = Glide.with(view.getContext()).load(url);
        if (width > 0 && height > 0) {
            request = request.override(width, height);
        }
        if (view instanceof ImageView) {
            request.into((ImageView) view);
        } else {
            request.into(new ViewTarget<View, GlideDrawable>(view) {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                    setBackground(view, resource);
                }
            });
        }
    }

    @SuppressWarnings("deprecation")
    private static void setBackground(View view, Drawable drawable) {
        view.setBackgroundDrawable(drawable);
    }
}
