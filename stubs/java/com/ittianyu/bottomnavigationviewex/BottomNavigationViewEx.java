/*
 * Stand-in for BottomNavigationViewEx (extras on the design library's bottom bar), which can't be
 * had here. It is the support library's BottomNavigationView itself; the three switches the app
 * turns off are done with its own API:
 *  - enableShiftingMode(false): labels always shown (LABEL_VISIBILITY_LABELED);
 *  - enableItemShiftingMode(false): items do not slide (setItemHorizontalTranslationEnabled);
 *  - enableAnimation(false): the selected label no longer grows (the large and small label of
 *    every item get the same text size).
 */
package com.ittianyu.bottomnavigationviewex;

import android.content.Context;
import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.widget.BottomNavigationView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class BottomNavigationViewEx extends BottomNavigationView {
    private boolean animation = true;

    public BottomNavigationViewEx(Context context) {
        super(context);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BottomNavigationViewEx enableShiftingMode(boolean enable) {
        setLabelVisibilityMode(enable ? LabelVisibilityMode.LABEL_VISIBILITY_AUTO : LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        return this;
    }

    public BottomNavigationViewEx enableItemShiftingMode(boolean enable) {
        setItemHorizontalTranslationEnabled(enable);
        return this;
    }

    public BottomNavigationViewEx enableAnimation(boolean enable) {
        animation = enable;
        if (!enable) {
            sameLabelSizes();
        }
        return this;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (!animation) {
            sameLabelSizes();
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    private void sameLabelSizes() {
        if (getChildCount() == 0 || !(getChildAt(0) instanceof ViewGroup)) {
            return;
        }
        // the design library's label ids, looked up by name (they are merged into the app's resources)
        int smallId = getResources().getIdentifier("smallLabel", "id", getContext().getPackageName());
        int largeId = getResources().getIdentifier("largeLabel", "id", getContext().getPackageName());
        if (smallId == 0 || largeId == 0) {
            return;
        }
        ViewGroup menuView = (ViewGroup) getChildAt(0);
        for (int i = 0; i < menuView.getChildCount(); i++) {
            View item = menuView.getChildAt(i);
            TextView small = item.findViewById(smallId);
            TextView large = item.findViewById(largeId);
            if (small != null && large != null && large.getTextSize() != small.getTextSize()) {
                large.setTextSize(TypedValue.COMPLEX_UNIT_PX, small.getTextSize());
            }
        }
    }
}
