/*
 * Turns a fling into a left() or right() call. onTouch hands each event to a GestureDetector that
 * was built with this same object as its listener, which then calls back onDown and onFling here.
 */
package com.sybelia.student.english.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 左右滑动手势：设为控件的OnTouchListener，向左滑调用left()，向右滑调用right()，子类重写这两个方法。
 */
public class GestureListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {

	/**
	 * Fixed at 50dp converted to pixels for this screen's density. It is the least horizontal
	 * travel that counts as a swipe.
	 */
	private final float mMinDistance;
	private final GestureDetector mGestureDetector;

	public GestureListener(Context context) {
		mMinDistance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
				context.getResources().getDisplayMetrics());
		mGestureDetector = new GestureDetector(context, this);
	}

	/**
	 * 向左滑
	 */
	public boolean left() {
		return false;
	}

	/**
	 * 向右滑
	 */
	public boolean right() {
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// On ACTION_DOWN this value comes back through onTouch. Returning false there would leave
		// the view without the later events of the gesture, so no fling would ever reach onFling.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (e1 == null || e2 == null) {
			return false;
		}
		float dx = e2.getX() - e1.getX();
		// A swipe is rejected when the x travel is under the threshold or smaller than the y
		// travel. For example, dx of -80px and dy of 30px with a 75px threshold calls left().
		if (Math.abs(dx) < mMinDistance || Math.abs(dx) < Math.abs(e2.getY() - e1.getY())) {
			return false;
		}
		return dx < 0 ? left() : right();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}
}
