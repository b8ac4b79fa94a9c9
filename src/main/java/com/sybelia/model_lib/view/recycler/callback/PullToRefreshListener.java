/*
 * Declares the two callbacks a list uses for refreshing and for loading more items.
 */
package com.sybelia.model_lib.view.recycler.callback;

public interface PullToRefreshListener {
    /**
     * 下拉刷新方法实现
     */
    void onRefresh();

    /**
     * 加载更多方法实现
     */
    void onLoadMore();
}
