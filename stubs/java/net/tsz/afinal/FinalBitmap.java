// Stand-in for afinal's FinalBitmap (a library the registry does not serve), handing on to
// Glide 3: an ImageView gets the picture as its content, any other view as its background.
package net.tsz.afinal;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;

public class FinalBitmap {
    private final Context context;

    private FinalBitmap(Context context) {
        this.context = context;
    }

    public static FinalBitmap create(Context context) {
        return new FinalBitmap(context);
    }

    @SuppressWarnings("deprecation")
    public void display(View view, String url) {
        if (view == null) {
            return;
        }
        if (view instanceof ImageView) {
            Glide.with(context).load(url).into((ImageView) view);
        } else {
            Glide.with(context).load(url).into(new ViewTarget<View, GlideDrawable>(view) {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                    view.setBackgroundDrawable(resource);
                }
            });
        }
    }
}
