package com.sybelia.model_lib.tools.crame;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The focus frame drawn over the camera preview: a square around the point being focused, white
 * while focusing, green once focused, gone a moment later. CameraPreviewTbyd drives it.
 */
public class FocusView extends View {

    private static final long SHOW_AFTER_FOCUS_MS = 600;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float halfSide;
    private float centerX = -1;
    private float centerY = -1;
    private boolean focusing;
    private boolean showing;

    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            showing = false;
            invalidate();
        }
    };

    public FocusView(Context context) {
        this(context, null);
    }

    public FocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        halfSide = 35 * density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
    }

    /** Shows the frame around (x, y), in this view's coordinates, as focusing. */
    public void beginFocus(float x, float y) {
        removeCallbacks(hide);
        centerX = x;
        centerY = y;
        focusing = true;
        showing = true;
        invalidate();
    }

    /** Marks the focus as done (green when it succeeded) and hides the frame shortly after. */
    public void endFocus(boolean success) {
        focusing = false;
        paint.setColor(success ? Color.GREEN : Color.RED);
        invalidate();
        removeCallbacks(hide);
        postDelayed(hide, SHOW_AFTER_FOCUS_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(hide);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!showing) {
            return;
        }
        float x = centerX < 0 ? getWidth() / 2f : centerX;
        float y = centerY < 0 ? getHeight() / 2f : centerY;
        if (focusing) {
            paint.setColor(Color.WHITE);
        }
        canvas.drawRect(x - halfSide, y - halfSide, x + halfSide, y + halfSide, paint);
    }
}
