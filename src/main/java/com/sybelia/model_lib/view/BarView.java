/*
 * Draws a rounded outline and, inside it, a filled rounded bar whose length is progress over max
 * of the inner width. max only takes values above zero, so onDraw never divides by zero, and
 * setProgress clamps to 0..max at the time of the call. Without an exact size from its parent it
 * asks for 100 by 20 dp.
 */
package com.sybelia.model_lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/** A horizontal progress bar (the forced update's download progress). */
public class BarView extends View {
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bound = new RectF();
    private final RectF inBound = new RectF();
    private int max = 100;
    private int progress;
    private final float barWidth;
    private final float inset;

    public BarView(Context context) {
        this(context, null);
    }

    public BarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Outline stroke width, and the gap between the outline and the fill.
        barWidth = dp(2);
        inset = dp(4);
        outerPaint.setStyle(Paint.Style.STROKE);
        outerPaint.setStrokeWidth(barWidth);
        outerPaint.setColor(Color.WHITE);
        innerPaint.setStyle(Paint.Style.FILL);
        innerPaint.setColor(Color.WHITE);
    }

    public void setMax(int max) {
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    public void setProgress(int progress) {
        // Clamped against the current max: with max 100, 150 is stored as 100 and -5 as 0.
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) dp(100), widthMeasureSpec), resolveSize((int) dp(20), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = getHeight() / 2f;
        // Inset by the stroke width so the stroke, drawn centred on the rectangle's edge, stays
        // inside the view.
        bound.set(barWidth, barWidth, getWidth() - barWidth, getHeight() - barWidth);
        canvas.drawRoundRect(bound, radius, radius, outerPaint);
        float full = bound.width() - 2 * inset;
        // Fill width is the inner width times progress over max: a 300 px outline with 4 px insets
        // leaves 292 px, and 25 of 100 fills 73 px.
        inBound.set(bound.left + inset, bound.top + inset, bound.left + inset + full * progress / max, bound.bottom - inset);
        float inRadius = inBound.height() / 2f;
        canvas.drawRoundRect(inBound, inRadius, inRadius, innerPaint);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
