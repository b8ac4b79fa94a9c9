/*
 * A Gallery that moves exactly one item per fling by turning the fling into a single arrow-key
 * step.
 */
package com.sybelia.student.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 一次只翻一页的Gallery（每页是一道题）。
 */
@SuppressWarnings("deprecation")
public class MyGallery extends Gallery {

	public MyGallery(Context context) {
		super(context);
	}

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 快速滑动只移动一页：向左滑到下一页，向右滑到上一页
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A finger moving left (e2 left of e1) sends DPAD_RIGHT, one item forward; a missing event
		// counts as a rightward fling and goes back one.
		boolean toLeft = e1 != null && e2 != null && e2.getX() < e1.getX();
		onKeyDown(toLeft ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT, null);
		// super.onFling is never called, so a fast fling cannot carry the gallery past more than
		// one item.
		return true;
	}
}
