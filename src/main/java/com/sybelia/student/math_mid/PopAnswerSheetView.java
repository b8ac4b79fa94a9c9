/*
 * A popup answer sheet that inflates mm_pop_answer_sheet once, at construction. It exposes the
 * sheet's GridView and hide TextView as public fields, so the caller fills the grid and wires the
 * hide action, and it slides in from the bottom using the AnimBottom style.
 */
package com.sybelia.student.math_mid;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sybelia.student.R;

public class PopAnswerSheetView extends PopupWindow {

    private LayoutInflater inflater;
    public GridView gridView;
    public TextView hide_tv;

    public PopAnswerSheetView(Context context) {
        super(context);

        initView(context);
    }

    private void initView(Context context) {
        inflater = LayoutInflater.from(context);

        View view = inflater.inflate(R.layout.mm_pop_answer_sheet, null);

        // findViewById returns null when an id is missing from the layout, so both views must
        // exist there or these fields stay null.
        hide_tv = (TextView) view.findViewById(R.id.hide_tv);
        gridView = (GridView) view.findViewById(R.id.gridView);

        setContentView(view);
        setAnimationStyle(R.style.AnimBottom);
    }

    public void showPop(View parentView) {
        // Shows only when not already showing, so repeated calls while open do nothing; the popup
        // is anchored to the bottom of the parent view's window with no offset.
        if (!isShowing()) {
            showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        }
    }


}
