/*
 * Feeds a tabbed pager: the page count and the pages come from fragments, while titles only label
 * the tabs at the same index.
 */
package com.sybelia.student.math_mid.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 标签页的适配器：每页一个Fragment，标签文字依次取自titles。
 */
public class TabFragmentAdapter extends FragmentPagerAdapter {

	private final ArrayList<Fragment> fragments;
	private final ArrayList<String> titles;

	public TabFragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments, ArrayList<String> titles) {
		super(fm);
		// Both lists are kept by reference, so changes made to them after construction affect what
		// the pager sees.
		this.fragments = fragments;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// A position past the end of titles gets an empty label instead of an
		// IndexOutOfBoundsException; with 3 fragments and 2 titles, the third tab reads "".
		return position < titles.size() ? titles.get(position) : "";
	}
}
