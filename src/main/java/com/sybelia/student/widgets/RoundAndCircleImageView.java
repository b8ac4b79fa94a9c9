/*
 * Clips all of an ImageView's drawing, background included, to the largest circle centred in the
 * view, by wrapping draw() in a circular clip path.
 */
package com.sybelia.student.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片和背景都裁成控件里最大的圆。
 */
public class RoundAndCircleImageView extends ImageView {

	/**
	 * The same Path is reset and reused, so no path is allocated per frame.
	 */
	private final Path path = new Path();

	public RoundAndCircleImageView(Context context) {
		this(context, null);
	}

	public RoundAndCircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundAndCircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void draw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// Before layout the size is 0, so the view draws unclipped instead of into an empty
		// circle.
		if (w == 0 || h == 0) {
			super.draw(canvas);
			return;
		}
		path.reset();
		// A 200×120 view gets a circle at (100, 60) with radius 60.
		path.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		int save = canvas.save();
		canvas.clipPath(path);
		super.draw(canvas);
		canvas.restoreToCount(save);
	}
}
