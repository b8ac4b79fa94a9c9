/*
 * Stand-in for SmartRefreshLayout's OnRefreshListener (pull-down refresh); the library can't be had
 * here.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
