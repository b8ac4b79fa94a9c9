/*
 * Draws a bitmap scaled to fit and centred in the view, with a square window over it. The window
 * starts as the largest centred square and follows drags, clamped to the picture. layoutImage sets
 * both imageRect and window whenever the bitmap or the view size changes, which also undoes any
 * drag. onTouchEvent moves window, onDraw dims the picture outside it, and getClipRect maps window
 * back to bitmap pixels through the fit scale.
 */
package com.sybelia.model_lib.clipicture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a picture fitted in the view with a square clip window over it: the largest centred square
 * at first, moved by dragging. Outside the window the picture is dimmed; in circle mode a circle
 * marks what an avatar shows. {@link #getClipRect()} gives the window in the picture's pixels.
 */
public class ClipView extends View {

    /**
     * Translucent black laid over the part of the picture outside the window.
     */
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF imageRect = new RectF();
    /**
     * The clip window in view coordinates; it is square and lies inside imageRect after
     * layoutImage and after every move.
     */
    private final RectF window = new RectF();
    /**
     * Reused for every draw; onDraw resets it before rebuilding the two rectangles.
     */
    private final Path dimPath = new Path();
    private Bitmap bitmap;
    private boolean circle;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public ClipView(Context context) {
        this(context, null);
    }

    public ClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimPaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        // 2 dp turned into pixels by the density, e.g. 2 × 3.0 = 6 px on a density-3 screen.
        framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Lays out at once in case the view already has a size; before the first layout imageRect
        // stays empty and onSizeChanged does the work later.
        layoutImage();
        invalidate();
    }

    /** Circle mode draws a circle in the window (the part an avatar shows). */
    public void setCircle(boolean circle) {
        this.circle = circle;
        invalidate();
    }

    /** The clip window in the picture's pixels (a square inside the picture), or null. */
    public Rect getClipRect() {
        if (bitmap == null) {
            return null;
        }
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        int side = Math.min(bw, bh);
        int left;
        int top;
        // imageRect is empty until layoutImage has run with a real size, so the window means
        // nothing yet.
        if (imageRect.width() <= 0) {
            // Not laid out yet: the centred square.
            left = (bw - side) / 2;
            top = (bh - side) / 2;
        } else {
            // Bitmap pixels per view pixel. Example: a 1000×600 bitmap fitted at 500×300 gives
            // scale 2. A 300-wide window 100 px right of imageRect.left then maps to side 600 and
            // left 200.
            float scale = bw / imageRect.width();
            // Rounding could make the side larger than the picture's short side, so it is capped
            // there.
            side = Math.min(side, Math.round(window.width() * scale));
            left = Math.round((window.left - imageRect.left) * scale);
            top = Math.round((window.top - imageRect.top) * scale);
        }
        // Clamps both corners so the returned square always lies within the bitmap, even after
        // rounding.
        left = Math.max(0, Math.min(left, bw - side));
        top = Math.max(0, Math.min(top, bh - side));
        return new Rect(left, top, left + side, top + side);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view size, so the picture and the window are recomputed, which
        // puts the window back in the centre.
        layoutImage();
    }

    private void layoutImage() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            imageRect.setEmpty();
            return;
        }
        // Fit-inside scale is the smaller of the two ratios. Example: a 1000×600 bitmap in a
        // 500×500 view gives min(0.5, 0.83) = 0.5, so the image is 500×300 with 100 px bars above
        // and below.
        float scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        float l = (getWidth() - w) / 2f;
        float t = (getHeight() - h) / 2f;
        imageRect.set(l, t, l + w, t + h);
        // The window side equals the image's short side, so at first it spans the whole short
        // dimension.
        float side = Math.min(w, h);
        float cx = imageRect.centerX();
        float cy = imageRect.centerY();
        window.set(cx - side / 2f, cy - side / 2f, cx + side / 2f, cy + side / 2f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a laid-out picture, touches go to the default handling and no drag starts.
        if (bitmap == null || imageRect.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                lastX = event.getX();
                lastY = event.getY();
                // Returning true for the down event is what makes this view receive the moves that
                // follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // Moves by the change since the previous event. lastX and lastY update even
                    // when the move was clamped, so reversing at an edge moves the window at once.
                    moveWindow(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Moves the window by (dx, dy), kept inside the picture. */
    private void moveWindow(float dx, float dy) {
        // Keeps the left edge within [imageRect.left, imageRect.right − width]; e.g. imageRect
        // 0–500 and a 300-wide window allow lefts 0 to 200.
        float nx = Math.max(imageRect.left, Math.min(window.left + dx, imageRect.right - window.width()));
        float ny = Math.max(imageRect.top, Math.min(window.top + dy, imageRect.bottom - window.height()));
        window.offsetTo(nx, ny);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || imageRect.isEmpty()) {
            return;
        }
        canvas.drawBitmap(bitmap, null, imageRect, null);
        dimPath.reset();
        // With EVEN_ODD, the area covered by both rectangles (the window) becomes a hole, so only
        // the picture outside the window is dimmed.
        dimPath.setFillType(Path.FillType.EVEN_ODD);
        dimPath.addRect(imageRect, Path.Direction.CW);
        dimPath.addRect(window, Path.Direction.CW);
        canvas.drawPath(dimPath, dimPaint);
        canvas.drawRect(window, framePaint);
        if (circle) {
            // The circle touches all four sides of the window.
            canvas.drawCircle(window.centerX(), window.centerY(), window.width() / 2f, framePaint);
        }
    }
}
