/*
 * Shows a picture with pinch zoom, pan and double-tap zoom by driving the ImageView matrix itself.
 * baseMatrix fits the drawable into the view, userMatrix collects gestures on top of it, and
 * drawMatrix is their product, rebuilt and kept in bounds by applyMatrix after every change.
 * Touches pass through the two detectors set up in init, and resetMatrix drops all gestures when
 * the drawable or the view size changes.
 */
package com.sybelia.model_lib.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * An ImageView for full-screen pictures: the picture is fitted into the view, two fingers zoom it
 * (1x to 4x), one finger moves a zoomed picture, a double tap zooms to 2x and back, and a single
 * tap is a click.
 */
public class ScaleMoveImageViewer extends AppCompatImageView {
    private static final float MAX_SCALE = 4f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix userMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final float[] values = new float[9];
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public ScaleMoveImageViewer(Context context) {
        super(context);
        init(context);
    }

    public ScaleMoveImageViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScaleMoveImageViewer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Calls the base setter because the override below ignores every scale type; without
        // MATRIX the image matrix would not be used.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getUserScale();
                float factor = detector.getScaleFactor();
                // The new scale is clamped to 1..4 and the factor is recomputed from it, e.g. at
                // scale 3 a pinch factor of 2 becomes 4/3, so the result is exactly 4.
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
                factor = target / scale;
                userMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down makes onTouchEvent return true, so the view keeps getting the
                // rest of the gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getUserScale() > 1f) {
                    // Scroll distances are previous minus current position, so they are negated to
                    // move the picture with the finger. At scale 1 the event is left unhandled.
                    userMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                    return true;
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getUserScale();
                // When zoomed, 1/scale returns to 1 (e.g. 2.5 gives 0.4); at scale 1 it doubles
                // around the tap point.
                float factor = scale > 1f ? 1f / scale : 2f;
                userMatrix.postScale(factor, factor, e.getX(), e.getY());
                applyMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // always MATRIX: the view places the picture itself
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (baseMatrix != null) {
            // (not while the ImageView constructor sets android:src: the fields are not made yet)
            resetMatrix();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scaleDetector == null) {
            return super.onTouchEvent(event);
        }
        boolean handled = scaleDetector.onTouchEvent(event);
        // The gesture detector is called on the left of the OR so it sees every event, even when
        // the scale detector already handled it.
        handled = gestureDetector.onTouchEvent(event) || handled;
        if (getParent() != null && getUserScale() > 1f) {
            // a zoomed picture keeps the fingers (the pager must not turn the page)
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return handled || super.onTouchEvent(event);
    }

    /** Back to the fitted picture. */
    public void resetMatrix() {
        Drawable d = getDrawable();
        baseMatrix.reset();
        userMatrix.reset();
        // With no drawable, no size yet or no intrinsic size, the base stays identity. Otherwise
        // CENTER fits the picture inside the view, keeping its aspect ratio, and centers it.
        if (d != null && getWidth() > 0 && getHeight() > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    private float getUserScale() {
        userMatrix.getValues(values);
        // Only the X scale is read; every gesture here scales X and Y by the same factor.
        return values[Matrix.MSCALE_X];
    }

    /** Keeps a zoomed picture over the view (no empty border while the picture is larger). */
    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(userMatrix);
        Drawable d = getDrawable();
        if (d != null) {
            RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            drawMatrix.mapRect(rect);
            float dx = 0;
            float dy = 0;
            int w = getWidth();
            int h = getHeight();
            // Per axis, a picture no larger than the view is centered, and a larger one moves only
            // when an edge has come inside the view. E.g. width 1080 and a mapped rect from 100 to
            // 2100 give dx -100.
            if (rect.width() <= w) {
                dx = (w - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < w) {
                dx = w - rect.right;
            }
            if (rect.height() <= h) {
                dy = (h - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < h) {
                dy = h - rect.bottom;
            }
            if (dx != 0 || dy != 0) {
                // The correction goes into userMatrix so it carries over to the next gesture, and
                // drawMatrix is rebuilt to include it.
                userMatrix.postTranslate(dx, dy);
                drawMatrix.set(baseMatrix);
                drawMatrix.postConcat(userMatrix);
            }
        }
        setImageMatrix(drawMatrix);
    }
}
