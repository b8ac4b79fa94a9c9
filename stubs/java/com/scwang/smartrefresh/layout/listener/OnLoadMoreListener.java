/*
 * Stand-in for SmartRefreshLayout's OnLoadMoreListener (pull-up load more); the library can't be
 * had here.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
