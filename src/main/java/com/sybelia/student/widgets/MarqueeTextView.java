/*
 * A single-line TextView whose overlong text scrolls as a marquee without end, set up in the
 * constructor and kept running by always reporting focus.
 */
package com.sybelia.student.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯标题：单行，文字过长时不需要焦点也一直滚动。
 */
public class MarqueeTextView extends TextView {

	public MarqueeTextView(Context context) {
		this(context, null);
	}

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// A repeat limit of -1 means the marquee never stops.
		setMarqueeRepeatLimit(-1);
	}

	/**
	 * 跑马灯只在有焦点时滚动，这里总是返回true。
	 */
	@Override
	public boolean isFocused() {
		return true;
	}
}
