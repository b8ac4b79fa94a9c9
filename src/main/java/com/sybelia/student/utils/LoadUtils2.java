/*
 * Shows a full-screen white loading popup built from dialog_layout and hides it again, keeping one
 * shared static popup; disPopWindow clears that reference so the next show builds a new window.
 */
package com.sybelia.student.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.sybelia.student.R;

import pl.droidsonroids.gif.GifImageView;

public class LoadUtils2 {
    public static PopupWindow popupWindow;
    public static GifImageView iv_load;

    public static void showHeadPopWindow(Context context, View view) {
        // Inflated on every call, but used only when no popup exists yet.
        View convertview = View.inflate(context, R.layout.dialog_layout, null);
        if (popupWindow == null) {
            popupWindow = new PopupWindow(convertview, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0xffffffff));
            popupWindow.setFocusable(false);
        }
        // Looked up again on each call so callers reach the GIF view of the current popup.
        iv_load = popupWindow.getContentView().findViewById(R.id.iv_load);
        // Keeps repeated calls from showing the popup twice.
        if (!popupWindow.isShowing()) {
            popupWindow.showAtLocation(view, Gravity.TOP, 0, 0);//显示的位置.
            popupWindow.setOutsideTouchable(false);
            popupWindow.setAnimationStyle(R.style.popwindow_anim_style);
            popupWindow.update();
        }
    }

    /**
     * 控制pop窗口消失 及指定为null
     */
    public static void disPopWindow() {
        if (popupWindow == null ? false : true) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
        // Cleared even when nothing was showing.
        popupWindow = null;
    }
}
