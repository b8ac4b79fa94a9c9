/*
 * Makes an ImageView square: the normal measurement runs, then the height is replaced by the
 * measured width.
 */
package com.sybelia.model_lib.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/** An ImageView as high as it is wide (grid cells). */
public class SquaredImageView extends AppCompatImageView {
    public SquaredImageView(Context context) {
        super(context);
    }

    public SquaredImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquaredImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height spec is ignored, so the height follows the width even when layout_height is
        // fixed.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
