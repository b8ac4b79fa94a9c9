/*
 * Draws a full grey circle and then a blue arc over it, clockwise from twelve o'clock in
 * proportion to progress. One Paint is shared, and its colour is switched between the two draws.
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
 * 背诵倒计时的圆形进度条，进度保持在0和最大进度之间。
 */
public class MyCircleProgressBar extends View {

	private int mMaxProgress = 100;
	private int mProgress = 0;
	private final float mStrokeWidth;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();

	public MyCircleProgressBar(Context context) {
		this(context, null);
	}

	public MyCircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A 6dp stroke in pixels. onDraw also subtracts it from the oval size so that the stroke
		// fits inside the view.
		mStrokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mStrokeWidth);
	}

	public int getMaxProgress() {
		return mMaxProgress;
	}

	public void setMaxProgress(int maxProgress) {
		if (maxProgress > 0) {
			mMaxProgress = maxProgress;
			invalidate();
		}
	}

	public int getProgress() {
		return mProgress;
	}

	public void setProgress(int progress) {
		// Clamps rather than wraps: 150 with max 100 gives 100, and -5 gives 0.
		mProgress = Math.max(0, Math.min(progress, mMaxProgress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Shrinking by one stroke and centring leaves half a stroke of margin on each side. For
		// example, a 100x100 view with a 6px stroke gets an oval from 3 to 97.
		float size = Math.min(getWidth(), getHeight()) - mStrokeWidth;
		float left = (getWidth() - size) / 2f;
		float top = (getHeight() - size) / 2f;
		mOval.set(left, top, left + size, top + size);
		mPaint.setColor(Color.rgb(204, 204, 204));
		canvas.drawArc(mOval, 0, 360, false, mPaint);
		mPaint.setColor(Color.rgb(66, 145, 241));
		// -90 degrees is the top; progress 50 of 100 sweeps 180 degrees.
		canvas.drawArc(mOval, -90, mProgress * 360f / mMaxProgress, false, mPaint);
	}
}
