/*
 * Plain holder for one menu button's background, icon resource id and width, with a context fixed
 * at construction.
 */
package com.sybelia.student.swipe;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单里的一个按钮：背景、图标和宽度（像素）。
 */
public class SwipeMenuItem {

	private final Context mContext;
	private Drawable background;
	/**
	 * Zero means no icon, and the menu view then skips setImageResource.
	 */
	private int icon;
	/**
	 * Zero or less makes the button wrap its content.
	 */
	private int width;

	public SwipeMenuItem(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	public Drawable getBackground() {
		return background;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
