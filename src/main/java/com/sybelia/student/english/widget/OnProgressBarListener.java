package com.sybelia.student.english.widget;

/**
 * Implemented by UI code to redraw whenever progress changes.
 */
public interface OnProgressBarListener {   
    /**  
     * 回调方法，随着进度的刷新，更新UI   
     * @param current 当前进度  
     * @param max 最大进度  
     */  
    public void onProgressChange(int current, int max);  
}
