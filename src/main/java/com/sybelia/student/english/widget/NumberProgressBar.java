/*
 * Lays out three pieces from left to right on the vertical centre: the blue bar, the percent text,
 * and a grey bar filling whatever is left. The text moves along with the end of the blue bar. The
 * measured height is the larger of the text height and the bar height, plus padding.
 */
package com.sybelia.student.english.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 带百分比文字的横向进度条：左边已完成（蓝），中间百分比，右边未完成（灰）。
 * incrementProgressBy每次调用后通过OnProgressBarListener报告当前进度和最大值。
 */
public class NumberProgressBar extends View {

	private int mMax = 100;
	private int mProgress = 0;
	private final int mReachedColor = Color.rgb(66, 145, 241);
	private final int mUnreachedColor = Color.rgb(204, 204, 204);
	private final float mBarHeight;
	private final float mTextOffset;
	private final Paint mReachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mUnreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Optional. Only incrementProgressBy calls it, and a direct setProgress sends no notice.
	 */
	private OnProgressBarListener mListener;

	public NumberProgressBar(Context context) {
		this(context, null);
	}

	public NumberProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NumberProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Bar height and the gap on each side of the text are converted from dp to pixels once, at
		// construction.
		mBarHeight = dp(2);
		mTextOffset = dp(3);
		mReachedPaint.setColor(mReachedColor);
		mUnreachedPaint.setColor(mUnreachedColor);
		mTextPaint.setColor(mReachedColor);
		mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
				getResources().getDisplayMetrics()));
	}

	private float dp(float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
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

	/**
	 * 进度，0到最大值之间才生效
	 */
	public void setProgress(int progress) {
		// Out-of-range values are dropped and leave the old progress in place; there is no
		// clamping.
		if (progress <= mMax && progress >= 0) {
			mProgress = progress;
			invalidate();
		}
	}

	/**
	 * 进度加by（超过最大值时不变），然后通知监听
	 */
	public void incrementProgressBy(int by) {
		// A zero or negative step leaves progress alone but still notifies the listener. For
		// example, 95 plus 10 with max 100 stays at 95, and the listener still gets (95, 100).
		if (by > 0) {
			setProgress(mProgress + by);
		}
		if (mListener != null) {
			mListener.onProgressChange(mProgress, mMax);
		}
	}

	public void setOnProgressBarListener(OnProgressBarListener listener) {
		mListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The text height descent minus ascent is usually taller than the 2dp bar, so it normally
		// sets the height. The cast to int truncates the fraction.
		int height = (int) Math.max(mTextPaint.descent() - mTextPaint.ascent(), mBarHeight)
				+ getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Integer division floors the percent: 2 of 3 gives 200 / 3 = 66%.
		String text = (mProgress * 100 / mMax) + "%";
		float textWidth = mTextPaint.measureText(text);
		float left = getPaddingLeft();
		float right = getWidth() - getPaddingRight();
		float centerY = getHeight() / 2f;
		// Width left for the bar after reserving room for the text and a gap on each side. It is
		// clamped to 0 below, so a narrow view doesn't draw the bar backwards.
		float usable = right - left - textWidth - 2 * mTextOffset;
		// For example, 200px usable width at progress 50 of 100 ends the blue bar 100px from the
		// left padding.
		float reachedEnd = left + Math.max(0, usable) * mProgress / mMax;
		if (reachedEnd > left) {
			canvas.drawRect(left, centerY - mBarHeight / 2, reachedEnd, centerY + mBarHeight / 2, mReachedPaint);
		}
		float textStart = reachedEnd + mTextOffset;
		// Shifting the baseline by half of descent plus ascent centres the glyphs on centerY.
		canvas.drawText(text, textStart, centerY - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
		float unreachedStart = textStart + textWidth + mTextOffset;
		// At 100% unreachedStart works out exactly to right, so no grey bar is drawn.
		if (unreachedStart < right) {
			canvas.drawRect(unreachedStart, centerY - mBarHeight / 2, right, centerY + mBarHeight / 2, mUnreachedPaint);
		}
	}
}
