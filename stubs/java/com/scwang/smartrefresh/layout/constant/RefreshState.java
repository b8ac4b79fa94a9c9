/*
 * Stand-in for SmartRefreshLayout's RefreshState; the library can't be had here. The app reads the
 * isHeader and isOpening flags of getState().
 */
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None(false, false),
    Refreshing(true, true),
    Loading(false, true);

    public final boolean isHeader;
    public final boolean isOpening;

    RefreshState(boolean isHeader, boolean isOpening) {
        this.isHeader = isHeader;
        this.isOpening = isOpening;
    }
}
