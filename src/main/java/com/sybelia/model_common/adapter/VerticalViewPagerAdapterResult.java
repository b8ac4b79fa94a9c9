/*
 * Feeds a vertical pager with one VideoFragmentResult per reading video, making a new fragment for
 * each page and removing it when the page goes away. The add, detach and remove steps of one
 * update pass collect in a single FragmentTransaction that finishUpdate commits at the end.
 * setPrimaryItem moves the menu and user-visible hint to the page in front, so only that fragment
 * is told it is visible. setUrlList must be called before the pager asks for its count.
 */
package com.sybelia.model_common.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.sybelia.model_common.bean.TaskVideoBean;
import com.sybelia.model_common.fragment.VideoFragmentResult;

import java.util.List;

public class VerticalViewPagerAdapterResult extends PagerAdapter {
    private FragmentManager fragmentManager;
    /**
     * mCurTransaction is null between update passes and is created by the first add or remove of a
     * pass.
     */
    private Fragment mCurrentPrimaryItem = null;
    private FragmentTransaction mCurTransaction;
    private List<TaskVideoBean.DataBean.ReadingVideoListBean> urlList;
    private String article_namer;
    private String content;
    private String school_name;
    private String flags;

    public  VerticalViewPagerAdapterResult(FragmentManager fragmentManager, String name, String content, String school_name, String flag) {
        this.fragmentManager = fragmentManager;
        this.article_namer = name;
        this.content = content;
        this.school_name = school_name;
        this.flags = flag;
    }

    public void setUrlList(List<TaskVideoBean.DataBean.ReadingVideoListBean> urlList) {
        this.urlList = urlList;
    }

    @Override
    public int getCount() {
        return urlList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mCurTransaction == null) {
            mCurTransaction = fragmentManager.beginTransaction();
        }
        VideoFragmentResult fragment = new VideoFragmentResult();
        // With a null or empty list the fragment gets no arguments at all.
        if (urlList != null && urlList.size() > 0) {
            Bundle bundle = new Bundle();
            // Positions past the list end wrap around: with four items, position 5 gets item 1.
            if (position >= urlList.size()) {
                bundle.putSerializable("BEAN", urlList.get(position % urlList.size()));
            } else {
                bundle.putSerializable("BEAN", urlList.get(position));
            }
            bundle.putString("article_namer", article_namer);
            bundle.putString("school_name", school_name);
            bundle.putString("content", content);
            bundle.putString("flag", flags);
            fragment.setArguments(bundle);
        }
        // The tag joins the container id and the position with no separator, so container 12 and
        // position 3 give android:switcher:123.
        mCurTransaction.add(container.getId(), fragment, makeFragmentName(container.getId(), position));
        // New pages start hidden; setPrimaryItem marks the one in front as visible.
        fragment.setUserVisibleHint(false);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mCurTransaction == null) {
            mCurTransaction = fragmentManager.beginTransaction();
        }
        // Detaching and then removing drops the fragment entirely, so returning to a page builds a
        // fresh one from the list.
        mCurTransaction.detach((Fragment) object);
        mCurTransaction.remove((Fragment) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page belongs to a fragment when that fragment's root view is the page view.
        return ((Fragment) object).getView() == view;
    }

    private String makeFragmentName(int viewId, int position) {
        return "android:switcher:" + viewId + position;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // The hints flip only when the page in front changes, so repeated calls for the same
        // fragment do nothing.
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            // The commit runs synchronously and tolerates saved state, then the field is cleared
            // so the next pass starts a new transaction.
            mCurTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
        }
    }
}
