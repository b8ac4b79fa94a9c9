/*
 * Draws a ring progress indicator with an optional centered percentage. The three-argument
 * constructor sets density-scaled defaults, lets readAttributes overwrite them from any donut_*
 * XML attributes matched by name, then copies colors and widths into the paints through
 * applyPaints. The setters change the fields, re-run applyPaints where a paint depends on them,
 * and call invalidate. onDraw derives all geometry from the current view size on every frame.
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

/**
 * A ring that fills clockwise from the top as the progress goes from 0 to max (the recording
 * countdown around the record button). In XML it reads, by name, the donut_* attributes:
 * donut_max, donut_progress, donut_finished_color, donut_unfinished_color,
 * donut_finished_stroke_width, donut_unfinished_stroke_width, donut_inner_background_color,
 * donut_show_text, donut_text_color, donut_text_size.
 */
public class DonutProgress extends View {
    private final Paint finishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unfinishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF finishedRect = new RectF();
    private final RectF unfinishedRect = new RectF();

    /**
     * Used as a divisor in onDraw and setProgress; each of the three places that set it keeps it
     * at 1 or more.
     */
    private int max = 100;
    private float progress = 0;
    private float finishedStrokeWidth;
    private float unfinishedStrokeWidth;
    /**
     * The constructor also gives this default to the text paint before attributes are read, so
     * donut_finished_color in XML leaves the text color alone; only donut_text_color changes it.
     */
    private int finishedColor = Color.rgb(66, 145, 241);
    private int unfinishedColor = Color.rgb(204, 204, 204);
    private int innerBackgroundColor = Color.TRANSPARENT;
    private boolean showText = false;

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DonutProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        finishedStrokeWidth = dp(4);
        unfinishedStrokeWidth = dp(4);
        textPaint.setColor(finishedColor);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Attributes are read after the defaults so they override them, and before applyPaints so
        // the paints pick up the XML values.
        if (attrs != null) {
            readAttributes(attrs);
        }
        finishedPaint.setStyle(Paint.Style.STROKE);
        unfinishedPaint.setStyle(Paint.Style.STROKE);
        innerPaint.setStyle(Paint.Style.FILL);
        applyPaints();
    }

    private void readAttributes(AttributeSet attrs) {
        // Attributes are matched by name, not through a styleable array, so a donut_ name matches
        // in any namespace; unknown donut_ names reach default and are ignored.
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            if (name == null || !name.startsWith("donut_")) {
                continue;
            }
            String value = attrs.getAttributeValue(i);
            switch (name) {
                case "donut_max":
                    // A float string is truncated, e.g. "50.7" gives 50; "0" or a negative number
                    // becomes 1, and text that does not parse keeps the current max.
                    max = Math.max(1, (int) parseFloat(value, max));
                    break;
                case "donut_progress":
                    progress = parseFloat(value, 0);
                    break;
                case "donut_finished_color":
                    finishedColor = color(attrs, i, finishedColor);
                    break;
                case "donut_unfinished_color":
                    unfinishedColor = color(attrs, i, unfinishedColor);
                    break;
                case "donut_inner_background_color":
                    innerBackgroundColor = color(attrs, i, innerBackgroundColor);
                    break;
                case "donut_text_color":
                    textPaint.setColor(color(attrs, i, textPaint.getColor()));
                    break;
                case "donut_finished_stroke_width":
                    finishedStrokeWidth = dimension(attrs, i, finishedStrokeWidth);
                    break;
                case "donut_unfinished_stroke_width":
                    unfinishedStrokeWidth = dimension(attrs, i, unfinishedStrokeWidth);
                    break;
                case "donut_text_size":
                    textPaint.setTextSize(dimension(attrs, i, textPaint.getTextSize()));
                    break;
                case "donut_show_text":
                    showText = "true".equalsIgnoreCase(value) || attrs.getAttributeBooleanValue(i, false);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Tries three sources in turn: a resource reference is looked up, falling back to def if that
     * throws; otherwise the raw text goes to Color.parseColor, e.g. "#4291F1"; if that throws, the
     * value is read as an unsigned int with def as the fallback.
     */
    private int color(AttributeSet attrs, int index, int def) {
        int res = attrs.getAttributeResourceValue(index, 0);
        if (res != 0) {
            try {
                return getResources().getColor(res);
            } catch (RuntimeException e) {
                return def;
            }
        }
        String value = attrs.getAttributeValue(index);
        try {
            return Color.parseColor(value);
        } catch (RuntimeException e) {
            return attrs.getAttributeUnsignedIntValue(index, def);
        }
    }

    /**
     * Returns pixels: a resource reference goes through getDimension. Otherwise every character
     * except digits, dot and minus is stripped and the suffix picks the unit, e.g. "12sp" scales
     * as sp, "6px" stays 6, and "4dp" or a bare "4" scales as dp.
     */
    private float dimension(AttributeSet attrs, int index, float def) {
        int res = attrs.getAttributeResourceValue(index, 0);
        if (res != 0) {
            try {
                return getResources().getDimension(res);
            } catch (RuntimeException e) {
                return def;
            }
        }
        String value = attrs.getAttributeValue(index);
        if (value == null) {
            return def;
        }
        String number = value.replaceAll("[^0-9.\\-]", "");
        float amount = parseFloat(number, -1);
        // Catches a negative number such as "-2dp" and also text with no digits, for which
        // parseFloat returns its -1 default.
        if (amount < 0) {
            return def;
        }
        if (value.endsWith("sp")) {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, amount, getResources().getDisplayMetrics());
        }
        if (value.endsWith("px")) {
            return amount;
        }
        return dp(amount);
    }

    private static float parseFloat(String value, float def) {
        try {
            return Float.parseFloat(value);
        } catch (RuntimeException e) {
            return def;
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void applyPaints() {
        finishedPaint.setColor(finishedColor);
        finishedPaint.setStrokeWidth(finishedStrokeWidth);
        unfinishedPaint.setColor(unfinishedColor);
        unfinishedPaint.setStrokeWidth(unfinishedStrokeWidth);
        innerPaint.setColor(innerBackgroundColor);
    }

    /** The value of a full ring; values of 0 or less are ignored. */
    public void setMax(int max) {
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    public int getMax() {
        return max;
    }

    /** Progress between 0 and max (a larger value counts from 0 again). */
    public void setProgress(float progress) {
        this.progress = progress;
        if (this.progress > max) {
            this.progress %= max;
        }
        if (this.progress < 0) {
            this.progress = 0;
        }
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void setFinishedStrokeColor(int color) {
        finishedColor = color;
        applyPaints();
        invalidate();
    }

    public void setUnfinishedStrokeColor(int color) {
        unfinishedColor = color;
        applyPaints();
        invalidate();
    }

    public void setShowText(boolean showText) {
        this.showText = showText;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize uses the 100 dp default for wrap_content, caps it at the parent's limit for
        // AT_MOST, and takes the given size for EXACTLY.
        int def = (int) dp(100);
        int w = resolveSize(def, widthMeasureSpec);
        int h = resolveSize(def, heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ring fits the largest centered square, e.g. a 200x100 view gives size 100, left 50
        // and top 0. The rect is inset by half the thicker stroke so neither stroke is cut at the
        // edge.
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        float stroke = Math.max(finishedStrokeWidth, unfinishedStrokeWidth);
        finishedRect.set(left + stroke / 2f, top + stroke / 2f, left + size - stroke / 2f, top + size - stroke / 2f);
        unfinishedRect.set(finishedRect);
        if (innerBackgroundColor != Color.TRANSPARENT) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, (size - stroke) / 2f, innerPaint);
        }
        // Canvas angles run clockwise from 3 o'clock, so 270 is 12 o'clock. With progress 25 of
        // 100 the sweep is 90: the finished arc covers 270 to 360, and the unfinished arc covers
        // the other 270 degrees from 360 on.
        float sweep = progress / max * 360f;
        canvas.drawArc(unfinishedRect, 270 + sweep, 360 - sweep, false, unfinishedPaint);
        canvas.drawArc(finishedRect, 270, sweep, false, finishedPaint);
        if (showText) {
            // The percentage is truncated, e.g. 33.9 of 100 shows 33%. The baseline is shifted by
            // half of ascent plus descent (ascent is negative) so the text sits centered
            // vertically.
            String text = (int) (progress * 100 / max) + "%";
            float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(text, getWidth() / 2f, y, textPaint);
        }
    }
}
