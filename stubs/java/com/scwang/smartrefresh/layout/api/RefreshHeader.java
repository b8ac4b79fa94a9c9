/*
 * Stand-in for SmartRefreshLayout's RefreshHeader (the view shown above the content while
 * refreshing); the library can't be had here. The layout tells it its state.
 */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshHeader {
    View getView();

    void onStateChanged(RefreshState state);
}
