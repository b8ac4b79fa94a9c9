/*
 * Draws a ring as two arcs in the same square, a blue finished arc clockwise from the top and a
 * grey arc for the rest, both with a 4dp stroke. setMax and setProgress update state and call
 * invalidate, so onDraw repaints the new sweep.
 */
package com.sybelia.student.english.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 圆环进度：从顶部顺时针填满，默认最大值100。
 * 进度大于最大值时对最大值取余（从0重新开始），小于0时为0。
 */
public class DonutProgress extends View {

	private int mMax = 100;
	private int mProgress = 0;
	private final float mStrokeWidth;
	private final Paint mFinishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mUnfinishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	public DonutProgress(Context context) {
		this(context, null);
	}

	public DonutProgress(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DonutProgress(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Computed once from density and used both as the stroke width and as the inset that keeps
		// the stroke inside the view.
		mStrokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		mFinishedPaint.setStyle(Paint.Style.STROKE);
		mFinishedPaint.setStrokeWidth(mStrokeWidth);
		mFinishedPaint.setColor(Color.rgb(66, 145, 241));
		mUnfinishedPaint.setStyle(Paint.Style.STROKE);
		mUnfinishedPaint.setStrokeWidth(mStrokeWidth);
		mUnfinishedPaint.setColor(Color.rgb(204, 204, 204));
	}

	public int getMax() {
		return mMax;
	}

	/**
	 * 最大值，大于0才生效
	 */
	public void setMax(int max) {
		if (max > 0) {
			mMax = max;
			invalidate();
		}
	}

	public int getProgress() {
		return mProgress;
	}

	public void setProgress(int progress) {
		mProgress = progress;
		if (mProgress > mMax) {
			// Only values strictly above the max wrap around. With max 100, 130 becomes 30, while
			// exactly 100 stays a full ring.
			mProgress %= mMax;
		}
		if (mProgress < 0) {
			mProgress = 0;
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth(), getHeight());
		// Centres the largest square that fits and insets it by half a stroke, because a stroke is
		// drawn centred on its path. For example, a 200x100 view gives size 100 and left = 50 plus
		// half the stroke.
		float left = (getWidth() - size) / 2f + mStrokeWidth / 2f;
		float top = (getHeight() - size) / 2f + mStrokeWidth / 2f;
		mRect.set(left, top, left + size - mStrokeWidth, top + size - mStrokeWidth);
		// Canvas angles run clockwise from three o'clock, so 270 is the top. Progress 25 of 100
		// gives a sweep of 90, and the grey arc then starts at 360 and covers the remaining 270
		// degrees.
		float sweep = mProgress * 360f / mMax;
		canvas.drawArc(mRect, 270 + sweep, 360 - sweep, false, mUnfinishedPaint);
		canvas.drawArc(mRect, 270, sweep, false, mFinishedPaint);
	}
}
