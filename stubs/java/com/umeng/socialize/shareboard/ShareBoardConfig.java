/*
 * Stand-in for Umeng share's ShareBoardConfig (the look of the share board); the SDK can't be had
 * here. The stand-in board shows nothing, so the settings are only kept.
 */
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {
    public static final int BG_SHAPE_ROUNDED_SQUARE = 2;

    private String titleText;
    private String cancelButtonText;
    private boolean indicatorVisible = true;
    private int menuItemBackgroundShape;

    public ShareBoardConfig setIndicatorVisibility(boolean visible) {
        indicatorVisible = visible;
        return this;
    }

    public ShareBoardConfig setCancelButtonText(String text) {
        cancelButtonText = text;
        return this;
    }

    public ShareBoardConfig setTitleText(String text) {
        titleText = text;
        return this;
    }

    public ShareBoardConfig setMenuItemBackgroundShape(int shape) {
        menuItemBackgroundShape = shape;
        return this;
    }
}
