/*
 * Draws a clickable link like URLSpan but turns the underline off after the parent has styled the
 * text, so the link keeps its colour without the line.
 */
package com.sybelia.student.set.activity;

import android.text.TextPaint;
import android.text.style.URLSpan;

/**
 * 不带下划线的链接
 */
public class URLSpanNoUnderline extends URLSpan {

	public URLSpanNoUnderline(String url) {
		super(url);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
		ds.setUnderlineText(false);
	}
}
