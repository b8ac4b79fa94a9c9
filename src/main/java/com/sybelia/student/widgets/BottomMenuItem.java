/*
 * Holds one lazily created shared instance whose parallel arrays describe three bottom menu
 * buttons: resource ids for their image, text and container views, empty arrays for the found
 * views, pressed and normal drawables, and a layout per button.
 */
package com.sybelia.student.widgets;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybelia.student.R;

/**
 *底部菜单按钮的特殊处理,单例模式
 */
public class BottomMenuItem {

	public static BottomMenuItem instance;
	public static BottomMenuItem getInstance() {
		
		// Created on the first call, so every later call returns that same object.
		if(instance == null) {
			instance = new BottomMenuItem();
		}
		
		return instance;
	}

	//底部按钮的个数
	public int viewNum = 3;  
	//ImageView控件，图片切换
	public ImageView[] images = new ImageView[viewNum];
	//TextView控件，文字切换
	public TextView[] texts = new TextView[viewNum];
	//LinearLayout控件，背景切换
	public LinearLayout[] linears = new LinearLayout[viewNum];

	//底部按钮的控件类型和位置顺序
	public int[] images_id = {R.id.iv_math, R.id.iv_english, R.id.iv_set};
	/**
	 * Index i means the same button in every array, so all arrays must keep this order and length
	 * viewNum.
	 */
	public int[] texts_id = {R.id.tv_math,  R.id.tv_english, R.id.tv_set};
	public int[] linears_id = {R.id.lay_math, R.id.lay_english, R.id.lay_set};

	//底部三个按钮得到焦点和失去焦点时的图片
	public int[] images_selected = new int[]{R.drawable.menu_btn_math_press, R.drawable.menu_btn_eng_press, R.drawable.menu_btn_set_press};
	public int[] images_unselected = new int[]{R.drawable.menu_btn_math, R.drawable.menu_btn_eng, R.drawable.menu_btn_set};

	/**
	 * The third button has 0 instead of a layout resource id.
	 */
	public int[] layouts_id = {R.layout.include_sub_math, R.layout.include_sub_eng, 0};
}
